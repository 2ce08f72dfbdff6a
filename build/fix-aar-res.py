"""Rewrites an unpacked AAR's res/ for Debian's aapt 1: <id name=".."/>, <macro> (AAPT2 only), attributes newer than
API 29, formats given to android: attrs, ids that a layout names before it defines them, and attrs that a
declare-styleable names twice."""
import glob, os, re, sys
res = sys.argv[1]
NEW = re.compile(r'\s+android:(lStar|forceDarkAllowed|windowLayoutInDisplayCutoutMode|'
                 r'dialogCornerRadius|appComponentFactory|splitName|ttcIndex|fontProviderSystemFontFamily)="[^"]*"')
files = glob.glob(os.path.join(res, '**', '*.xml'), recursive=True)
macros = {}
for f in files:
    if '/values' in f:
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf8').read()):
            macros[name] = value.strip()
for f in files:
    text = open(f, encoding='utf8').read()
    new = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
    new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', new)
    new = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), new)
    new = re.sub(r'\s*<item name="android:(lStar|forceDarkAllowed)"[^>]*>[^<]*</item>', '', new)
    # the library reads R.styleable.X_android_lStar: an app attr of that name keeps the field, and no XML sets it
    new = re.sub(r'<attr (format="[^"]*" )?name="android:lStar"[^>]*/>', '<attr name="android_lStar" format="float"/>', new)
    new = NEW.sub('', new)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
    if '/layout' in f:
        new = new.replace('"@id/', '"@+id/')
    def dedupe(m):
        seen = set()
        def one(a):
            if a.group(1) in seen:
                return ''
            seen.add(a.group(1))
            return a.group(0)
        return re.sub(r'\s*<attr name="([^"]+)"[^>]*?(/>|>.*?</attr>)', one, m.group(0), flags=re.S)
    new = re.sub(r'<declare-styleable .*?</declare-styleable>', dedupe, new, flags=re.S)
    if new != text:
        open(f, 'w', encoding='utf8').write(new)
