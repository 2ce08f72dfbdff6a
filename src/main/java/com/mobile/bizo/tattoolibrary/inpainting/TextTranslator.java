/*
 * Translates one text through Google's public translate web endpoint on a background thread and
 * reports the result to a TranslationCallback. The constructor starts the request at once. The
 * thread fetches the raw response, then waits on the translator's monitor until setCallback
 * supplies a callback, and only then parses and reports. Callbacks therefore run on that
 * background thread, and interrupting the thread while it waits drops the result without any
 * callback.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import com.mobile.bizo.common.FileHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;

public class TextTranslator {
	private TranslationCallback callback;

	String sourceLang;
	String targetLang;
	String text;

	/**
	 * Language codes for srcLang and targetLang; they go into the request URL without encoding.
	 */
	public static class TranslationLanguages {
		public static final String LANG_AFRIKAANS = "af";
		public static final String LANG_ALBANIAN = "sq";
		public static final String LANG_ARABIC = "ar";
		public static final String LANG_ARMENIAN = "hy";
		public static final String LANG_AUTO_DETECT = "auto";
		public static final String LANG_AZERBAIJANI = "az";
		public static final String LANG_BASQUE = "eu";
		public static final String LANG_BELARUSIAN = "be";
		public static final String LANG_BENGALI = "bn";
		public static final String LANG_BULGARIAN = "bg";
		public static final String LANG_CATALAN = "ca";
		public static final String LANG_CHINESE_SIMPLIFIED = "zh-CN";
		public static final String LANG_CHINESE_TRADITIONAL = "zh-TW";
		public static final String LANG_CROATIAN = "hr";
		public static final String LANG_CHINESE_SIMPLIFIED_ALT = "zh-CN";
		public static final String LANG_CZECH = "cs";
		public static final String LANG_DANISH = "da";
		public static final String LANG_DUTCH = "nl";
		public static final String LANG_ENGLISH = "en";
		public static final String LANG_ESTONIAN = "et";
		public static final String LANG_FILIPINO_TAGALOG = "tl";
		public static final String LANG_FINNISH = "fi";
		public static final String LANG_FRENCH = "fr";
		public static final String LANG_GALICIAN = "gl";
		public static final String LANG_GEORGIAN = "ka";
		public static final String LANG_GERMAN = "de";
		public static final String LANG_GREEK = "el";
		public static final String LANG_GUJARATI = "gu";
		public static final String LANG_HAITIAN_CREOLE = "ht";
		public static final String LANG_HEBREW = "iw";
		public static final String LANG_HINDI = "hi";
		public static final String LANG_HUNGARIAN = "hu";
		public static final String LANG_ICELANDIC = "is";
		public static final String LANG_INDONESIAN = "id";
		public static final String LANG_IRISH = "ga";
		public static final String LANG_ITALIAN = "it";
		public static final String LANG_JAPANESE = "ja";
		public static final String LANG_KANNADA = "kn";
		public static final String LANG_KOREAN = "ko";
		public static final String LANG_LATIN = "la";
		public static final String LANG_LATVIAN = "lv";
		public static final String LANG_LITHUANIAN = "lt";
		public static final String LANG_MACEDONIAN = "mk";
		public static final String LANG_MALAY = "ms";
		public static final String LANG_MALTESE = "mt";
		public static final String LANG_NORWEGIAN = "no";
		public static final String LANG_PERSIAN = "fa";
		public static final String LANG_POLISH = "pl";
		public static final String LANG_PORTUGUESE = "pt";
		public static final String LANG_ROMANIAN = "ro";
		public static final String LANG_RUSSIAN = "ru";
		public static final String LANG_SERBIAN = "sr";
		public static final String LANG_SLOVAK = "sk";
		public static final String LANG_SLOVENIAN = "sl";
		public static final String LANG_SPANISH = "es";
		public static final String LANG_SWAHILI = "sw";
		public static final String LANG_SWEDISH = "sv";
		public static final String LANG_TAMIL = "ta";
		public static final String LANG_TELUGU = "te";
		public static final String LANG_THAI = "th";
		public static final String LANG_TURKISH = "tr";
		public static final String LANG_UKRAINIAN = "uk";
		public static final String LANG_URDU = "ur";
		public static final String LANG_VIETNAMESE = "vi";
		public static final String LANG_WELSH = "cy";
		public static final String LANG_YIDDISH = "yi";
	}

	/**
	 * The request starts immediately. Its result waits for setCallback, so the callback may be set
	 * after the response arrives.
	 */
	public TextTranslator(String srcLang, String targetLang, String srcText){
		sourceLang = srcLang;
		this.targetLang = targetLang;
		text = srcText;

		Thread networkThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String respReceived = fetchTranslation();
				synchronized (TextTranslator.this) {
					// A loop rather than a single wait, so a spurious wakeup before setCallback
					// cannot pass on a null callback.
					while (callback == null) {
						try {
							TextTranslator.this.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				// Runs outside the lock, so a concurrent setCallback is not blocked while the
				// callback works.
				onTranslationResult(respReceived);
			}
		});
		networkThread.start();
	}

	/**
	 * A null response means the fetch failed. Otherwise the first element of the outer JSON array
	 * holds segments whose first element is translated text, and these are joined in order:
	 * [[["Hola ","Hello "],["mundo","world"]]] gives "Hola mundo". A joined result of two
	 * characters or fewer is reported as a failure, and any parse or cast error reports the
	 * exception message, which may be null.
	 */
	protected void onTranslationResult(String translatedText){
		if (translatedText==null){
			this.callback.onFailure("Network Error");
			return;
		}

		try{
			JSONArray jsonArray = new JSONArray(translatedText);
			jsonArray = (JSONArray) jsonArray.get(0);
			String firstTrans="";
			for(int i =0;i<jsonArray.length();i++){
				JSONArray test = (JSONArray) jsonArray.get(i);
				firstTrans += test.get(0).toString();
			}
			if(firstTrans.length()>2){
				this.callback.onSuccess(firstTrans);
			}else{
				this.callback.onFailure("Invalid Input String");
			}
		}catch (Exception e){
			this.callback.onFailure(e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Wakes the network thread that waits for a callback, so the callback may be set before or
	 * after the response arrives.
	 */
	public synchronized void setCallback(TranslationCallback tCallback){
		callback = tCallback;
		notifyAll();
	}

	/**
	 * Only the text is URL-encoded, as UTF-8. Lines are joined with no separator, so line breaks
	 * in the response are lost. Any exception, including the one getInputStream throws for an HTTP
	 * error status, yields null. The finally block closes the reader again quietly and
	 * disconnects.
	 */
	protected String fetchTranslation(){
		HttpURLConnection con = null;
		BufferedReader input = null;
		try{
			String urlString = "https://translate.googleapis.com/translate_a/single?client=gtx&sl="
					+sourceLang+"&tl="
					+targetLang+"&dt=t&q="
					+ URLEncoder.encode(text,"UTF-8");
			URL url = new URL(urlString);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestProperty("User-Agent", "Mozilla/5.0");

			input = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String inputLine;
			StringBuffer response = new StringBuffer();
			while ((inputLine = input.readLine()) != null) {
				response.append(inputLine);
			}
			input.close();
			return response.toString();
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}finally{
			FileHelper.closeQuietly(input);
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * onFailure receives either a fixed reason or an exception's message.
	 */
	public interface TranslationCallback{
		void onSuccess(String s);
		void onFailure(String s);
	}
}
