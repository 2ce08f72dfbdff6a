/*
 * Loads library items and rewrites each from string resources: the path becomes a prompt, the
 * title an optional negative prompt. Items without a prompt are dropped unless keepWithoutPrompt
 * is set. Tag infos are left empty. Instead, after categories are parsed and when the conditions
 * in applyTagsCache hold, each item's tags are derived from the words of its prompt, with an
 * optional tags.json cache in the app's files directory keyed by item name.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.jr.ob.JSON;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.ExtraTattoosContent;
import com.mobile.bizo.tattoolibrary.ImageSource;
import com.mobile.bizo.tattoolibrary.LibraryItem;
import com.mobile.bizo.tattoolibrary.LocalizedText;
import com.mobile.bizo.tattoolibrary.PicturesManager;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;
import com.mobile.bizo.tattoolibrary.ThumbnailLoader;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class InpaintingPicturesManager extends PicturesManager {
  /**
   * Read during loadPictures, so it must be set before pictures load to keep items that have no
   * prompt.
   */
  protected boolean keepWithoutPrompt;

  public InpaintingPicturesManager(Context context) {
    super(context);
  }

  @Override
  protected List<LibraryItem> loadPictures(String assetPath, boolean localized) throws IOException {
    List<LibraryItem> loaded = super.loadPictures(assetPath, localized);

    final String pkg = context.getPackageName();
    for (Iterator<LibraryItem> i = loaded.iterator(); i.hasNext(); ) {
      LibraryItem item = i.next();
      // Looks up a string named prompt_ plus the item name, e.g. prompt_cat for an item named cat;
      // getIdentifier returns 0 when no such resource exists. Removal goes through the iterator so
      // the list can shrink while it is walked.
      int promptId = context.getResources().getIdentifier("prompt_" + item.getName(), "string", pkg);
      if (promptId != 0) {
        String prompt = context.getString(promptId);
        item.setPath(prompt);

        int negPromptId = context.getResources().getIdentifier("negPrompt_" + item.getName(), "string", pkg);
        if (negPromptId != 0) {
          item.setTitle(context.getString(negPromptId));
        }
      } else if (!keepWithoutPrompt) {
        i.remove();
      }
    }

    return loaded;
  }

  @Override
  protected Map<String, LocalizedText> buildTagInfos(List<ImageSource> categories, ExtraTattoosContent extraContent) {
    return new HashMap<>();
  }

  @Override
  protected void onCategoriesParsed(List<ImageSource> categories) {
    super.onCategoriesParsed(categories);

    applyTagsCache(categories);
  }

  protected void applyTagsCache(List<ImageSource> categories) {
    // tags are only built when extra content has been downloaded
    boolean hasExtraDownloads = PurchasePrefs.getExtraTattoosDownloadedCount((TattooApp) context.getApplicationContext()) > 0;
    // Runs only when at least one extra download is counted and either the assets or the extra
    // content is absent.
    if ((!assetsPresent || !extraContentPresent)
        && hasExtraDownloads) {
      boolean useTagsCache = RemoteConfigHelper.getBoolean(context, "json_tags_cache_enabled", (Boolean) true);
      updateTags(context, categories, useTagsCache);
    }
  }

  public static void updateTags(Context context, List<ImageSource> categories, boolean useTagsCache) {
    // The empty string is listed because a prompt starting with a non-letter splits into a leading
    // empty token. The pattern splits on runs of non-letters, so "a red-haired cat, 3 legs"
    // becomes a, red, haired, cat, legs, and removing stop words leaves red, haired, cat, legs.
    HashSet<String> stopWords = new HashSet<>(Arrays.asList("", "a", "all", "an", "and", "any", "are", "as", "at", "be", "by", "for", "from", "in", "is", "it", "its", "like", "of", "off", "on", "or", "that", "the", "this", "to", "with", "yet", "you", "your"));
    Pattern splitter = Pattern.compile("\\P{L}+");

    Map<String, Set<String>> fileTags = new HashMap<>();
    File fList = new File(context.getFilesDir(), "tags.json");
    if (useTagsCache) {
      // A malformed entry is skipped on its own; a missing or unreadable file is logged and leaves
      // the cache empty.
      try(Reader rd = new FileReader(fList)) {
        Map<String, Object> txt = JSON.std.mapFrom(rd);
        for (String name : txt.keySet()) {
          try {
            fileTags.put(name, new LinkedHashSet<>((Collection<String>) txt.get(name)));
          } catch (Throwable e) {/* ignore */}
        }
      } catch (Throwable e) {
        Logger.warn("InpaintingPicturesManager", "Failed to load tags from file", e);
      }
    }

    boolean mustSaveCache = false;
    for (ImageSource source : categories) {
      for (ThumbnailLoader thumb : source.getItems()) {
        LibraryItem item = (LibraryItem) thumb;
        // With the cache, entries are keyed by item name so they can be stored in tags.json.
        // Without it, the map lives only in memory and is keyed by prompt, so items with the same
        // prompt get the same tags.
        String key = useTagsCache ? item.getName() : item.getPath();
        if (TextUtils.isEmpty(item.getPath())) continue;

        Set<String> tags = fileTags.get(key);
        if (tags != null) {
          item.getTags().addAll(tags);
        } else {
          String[] promptTokens = splitter.split(item.getPath().toLowerCase(Locale.US));
          item.getTags().addAll(Arrays.asList(promptTokens));
          // Stop-word removal applies to the whole tag set, including tags the item already had.
          item.getTags().removeAll(stopWords);

          fileTags.put(key, item.getTags());
          mustSaveCache = true;
        }
      }
    }
    // The file is rewritten in full only when caching is on and at least one item needed fresh
    // tokenizing.
    if (useTagsCache && mustSaveCache) {
      try (Writer wr = new FileWriter(fList)) {
        JSON.std.write(fileTags, wr);
      } catch (Throwable e) {
        Logger.warn("InpaintingPicturesManager", "Failed to save tags in file", e);
      }
    }
  }


  public boolean getKeepWithoutPrompt() {
    return keepWithoutPrompt;
  }

  public void setKeepWithoutPrompt(boolean keepWithoutPrompt) {
    this.keepWithoutPrompt = keepWithoutPrompt;
  }
}
