/*
 * Keeps a local SQLite store of shared photos, categories, removal records, pending uploads and a
 * one-row Global table, with the schema coming from a prebuilt photos.db asset rather than from
 * onCreate. upgradeIfNeeded must run before any query method: it compares the DBVersion stored on
 * the device with the number in the photosVersion asset. It then either copies the asset in, or
 * merges the old rows into a fresh asset copy and swaps the files, and finally opens the shared
 * handle. Every public query and update goes through that one handle. Photo rows become model
 * objects through readPhoto, and list queries can append to a list the caller supplies.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mobile.bizo.common.FileHelper;
import com.mobile.bizo.common.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends the open helper for its file creation, onConfigure and close, while the working
 * connection is opened directly by path in openIfNeeded.
 */
public class PhotoDatabase extends SQLiteOpenHelper implements AutoCloseable {
	private static final String DB_NAME = "photos.db";
	/**
	 * Chunk size in bytes for the asset copy loop.
	 */
	private static final int BUFFER_SIZE = 10240;
	private final Context context;
	/**
	 * Static, so every constructor overwrites both paths and the last context used decides them
	 * for all instances.
	 */
	private static String dbPath;
	private static String tempDbPath;
	/**
	 * Stays null until openIfNeeded runs, so calling a query method before upgradeIfNeeded
	 * dereferences null.
	 */
	private SQLiteDatabase database;

	public PhotoDatabase(Context context) {
		// The helper version stays 1; the version this class compares lives in the DBVersion
		// column of Global.
		super(context, DB_NAME, null, 1);
		this.context = context;
		PhotoDatabase.dbPath = getDbPath(context);
		PhotoDatabase.tempDbPath = getTempDbPath(context);
	}

	/**
	 * Reuses an open handle; otherwise opens dbPath read-write by path, and a failure to open
	 * surfaces as an exception from openDatabase.
	 */
	private boolean openIfNeeded() {
		if (isDatabaseOpen())
			return true;

		this.database = SQLiteDatabase
				.openDatabase(PhotoDatabase.dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		return this.database != null;
	}

	/**
	 * Left empty because the tables arrive with the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Copies the asset's raw bytes over the destination; the loop ends when read returns 0 or -1.
	 * getReadableDatabase always works on photos.db, so for the temp path it also ensures the
	 * shared database directory exists.
	 */
	private void copyDatabaseFromAssets(String destinatoinPath) throws IOException {
		// Let the helper create the database file and its directory before copying.
		getReadableDatabase();
		InputStream iStream = null;
		OutputStream oStream = null;
		try {
			iStream = context.getAssets().open(DB_NAME);
			oStream = new FileOutputStream(destinatoinPath);
			byte[] buffer = new byte[BUFFER_SIZE];
			int length;
			while ((length = iStream.read(buffer)) > 0)
				oStream.write(buffer, 0, length);
			oStream.flush();
		} finally {
			if (iStream != null) {
				try {
					iStream.close();
				} catch (IOException e) {
				}
			}
			if (oStream != null) {
				try {
					oStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Deletes the old file first so the rename can give the new file the old name.
	 */
	private void replaceFile(String oldFilePath, String newFilePath) {
		File oldFile = new File(oldFilePath);
		oldFile.delete();
		File newFile = new File(newFilePath);
		newFile.renameTo(new File(oldFilePath));
	}

	/**
	 * Logs and drops SQLException; used for an ALTER TABLE that SQLite rejects when the column
	 * already exists.
	 */
	private void execSQLSafely(SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			Logger.info("execSQLSafely", "Exception: " + e);
		}
	}

	public static String getDbPath(Context context) {
		return context.getDatabasePath(DB_NAME).getAbsolutePath();
	}

	private static String getTempDbPath(Context context) {
		return context.getDatabasePath("photos_temp.db").getAbsolutePath();
	}

	/**
	 * Runs against the fresh asset copy at newDbPath and pulls user data from the attached old
	 * file into it, closing the copy so it can be renamed afterwards.
	 */
	private void mergeOldDatabase(String oldDbPath, String newDbPath) throws IOException {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(newDbPath, null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("ATTACH '" + oldDbPath + "' AS oldDB");

		// Gives older files a ReportIssue column so the Photos SELECT below can name it; on files
		// that already have it, the error is only logged.
		execSQLSafely(db, "ALTER TABLE oldDB.Photos ADD COLUMN ReportIssue integer NOT NULL DEFAULT 0");

		// INSERT OR REPLACE lets rows from the old file win over asset rows that collide on a key,
		// so local flags and counts survive the upgrade.
		db.execSQL("INSERT OR REPLACE INTO Photos("
				+ "Id, AuthorHash, Name, CategoryId, LikesCount, Important, PublishDatetime, Blocked, Reported, ReportIssue, ReportSended, Liked, LikeSended, Deleted"
				+ ") SELECT "
				+ "Id, AuthorHash, Name, CategoryId, LikesCount, Important, PublishDatetime, Blocked, Reported, ReportIssue, ReportSended, Liked, LikeSended, Deleted"
				+ " FROM oldDB.Photos");
		db.execSQL("INSERT OR REPLACE INTO Categories(" + "Id, Name" + ") SELECT " + "Id, Name"
				+ " FROM oldDB.Categories");
		db.execSQL("INSERT OR REPLACE INTO Remove(" + "Id, Author, Deleted" + ") SELECT " + "Id, Author, Deleted"
				+ " FROM oldDB.Remove");
		db.execSQL("INSERT OR REPLACE INTO Upload("
				+ "Author, Name, CategoryId, LocalPath, Accepted, Uploaded" + ") SELECT "
				+ "Author, Name, CategoryId, LocalPath, Accepted, Uploaded" + " FROM oldDB.Upload");
		// Global is read as a single row; only LastUpdate and LocalAuthor are carried over, and
		// DBVersion keeps the asset value until updateDbVersion sets it.
		db.execSQL("UPDATE Global SET LastUpdate=(SELECT LastUpdate FROM oldDB.Global)");
		db.execSQL("UPDATE Global SET LocalAuthor=(SELECT LocalAuthor FROM oldDB.Global)");
		db.execSQL("DETACH oldDB");
		db.close();
	}

	/**
	 * Writes the number into every Global row, since there is no WHERE clause.
	 */
	private void updateDbVersion(SQLiteDatabase db, Integer dbVersion) {
		db.execSQL("UPDATE Global SET DBVersion=" + dbVersion);
	}

	/**
	 * Parses the first line of the photosVersion asset; a missing asset, empty file or non-numeric
	 * text all end in the catch and yield null.
	 */
	private Integer readAssetVersion() {
		Integer result = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("photosVersion")));
			result = Integer.parseInt(reader.readLine());
		} catch (Exception e) {
		} finally {
			FileHelper.closeQuietly(reader);
		}
		return result;
	}

	/**
	 * Returns null when photos.db is missing, cannot be opened, or its Global query fails;
	 * otherwise returns DBVersion from the first Global row. Both cursor and connection are closed
	 * in the finally block, including after the return.
	 */
	private Integer readOldVersion() {
		File oldDb = context.getDatabasePath(DB_NAME);
		if (!oldDb.exists())
			return null;
		SQLiteDatabase db;
		try {
			db = SQLiteDatabase.openDatabase(PhotoDatabase.dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			return null;
		}
		Cursor crs = null;
		try {
			crs = db.rawQuery("SELECT * FROM Global", null);
			crs.moveToFirst();
			int column = crs.getColumnIndex("DBVersion");
			int result = crs.getInt(column);
			return result;
		} catch (SQLiteException e) {
			Logger.error("UsersContentDB", "old version exc", e);
		} finally {
			if (crs != null)
				crs.close();
			db.close();
		}
		return null;
	}

	/**
	 * Reads the cursor's current row. Columns are looked up by name, so any query passed here must
	 * return all fourteen of them, as SELECT * does. Integer flags count as true when greater than
	 * 0.
	 */
	protected UsersContentItem readPhoto(Cursor c) {
		int idColumn = c.getColumnIndex("Id");
		int authorHashColumn = c.getColumnIndex("AuthorHash");
		int nameColumn = c.getColumnIndex("Name");
		int categoryIdColumn = c.getColumnIndex("CategoryId");
		int likesCountColumn = c.getColumnIndex("LikesCount");
		int importantColumn = c.getColumnIndex("Important");
		int publishDateTimeColumn = c.getColumnIndex("PublishDatetime");
		int blockedColumn = c.getColumnIndex("Blocked");
		int reportedColumn = c.getColumnIndex("Reported");
		int reportIssueColumn = c.getColumnIndex("ReportIssue");
		int reportSendedColumn = c.getColumnIndex("ReportSended");
		int likedColumn = c.getColumnIndex("Liked");
		int likeSendedColumn = c.getColumnIndex("LikeSended");
		int deletedColumn = c.getColumnIndex("Deleted");
		int id = c.getInt(idColumn);
		String key = c.getString(authorHashColumn);
		String name = c.getString(nameColumn);
		int categoryId = c.getInt(categoryIdColumn);
		int likesCount = c.getInt(likesCountColumn);
		boolean important = c.getInt(importantColumn) > 0;
		String publishDateTime = c.getString(publishDateTimeColumn);
		boolean blocked = c.getInt(blockedColumn) > 0;
		boolean reported = c.getInt(reportedColumn) > 0;
		int reportIssue = c.getInt(reportIssueColumn);
		boolean reportSended = c.getInt(reportSendedColumn) > 0;
		boolean liked = c.getInt(likedColumn) > 0;
		boolean likeSended = c.getInt(likeSendedColumn) > 0;
		boolean deleted = c.getInt(deletedColumn) > 0;

		UsersContentItem item = new UsersContentItem(id, key, name, categoryId, likesCount, important,
				publishDateTime, blocked, reported, reportIssue, reportSended, liked, likeSended, deleted);
		return item;
	}

	/**
	 * Appends to result when one is given, otherwise to a new list sized to the row count, and
	 * returns that list. The loop is bounded by getCount, so zero rows add nothing.
	 */
	protected synchronized List<UsersContentItem> queryPhotos(String query, String[] params,
			List<UsersContentItem> result) {
		Cursor crs = database.rawQuery(query, params);
		List<UsersContentItem> itemsList = result != null ? result : new ArrayList<UsersContentItem>(
				crs.getCount());
		crs.moveToFirst();
		for (int i = 0; i < crs.getCount(); i++) {

			itemsList.add(readPhoto(crs));
			crs.moveToNext();
		}
		crs.close();
		return itemsList;
	}

	/**
	 * Same walk as queryPhotos, but keeps only each row's Id.
	 */
	protected synchronized List<Integer> queryIds(String query, String[] params, List<Integer> result) {
		Cursor crs = database.rawQuery(query, params);
		List<Integer> itemsList = result != null ? result : new ArrayList<Integer>(crs.getCount());
		crs.moveToFirst();
		for (int i = 0; i < crs.getCount(); i++) {
			itemsList.add(crs.getInt(crs.getColumnIndex("Id")));
			crs.moveToNext();
		}
		crs.close();
		return itemsList;
	}

	/**
	 * Builds the WHERE clause and its bound values in step, so each value lines up with its
	 * placeholder. Blocked<=0 hides rows with Blocked 1, while Blocked<=1 keeps both. orderField
	 * is pasted in unbound, and the callers here pass PublishDatetime or LikesCount. The LIMIT is
	 * added only when both offset and limit are non-null.
	 */
	protected synchronized List<Integer> queryIdsFiltered(boolean showBlocked, boolean showDeleted,
			String orderField, Integer categoryId, String authorHash, Integer offset, Integer limit,
			List<Integer> result) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT Id FROM Photos WHERE Blocked<=? AND Deleted<=? ");
		List<String> filters = new ArrayList<String>();
		filters.add(String.valueOf(showBlocked ? 1 : 0));
		filters.add(String.valueOf(showDeleted ? 1 : 0));
		sql.append(categoryId != null ? "AND CategoryId=? " : "");
		if (categoryId != null)
			filters.add(String.valueOf(categoryId));
		sql.append(authorHash != null ? "AND AuthorHash=? " : "");
		if (authorHash != null)
			filters.add(authorHash);
		sql.append("ORDER BY ");
		sql.append(orderField);
		sql.append(" DESC");
		// SQLite reads LIMIT a, b as offset a, count b; for example offset 20, limit 10 returns
		// the 21st to 30th rows.
		sql.append(offset != null && limit != null ? " LIMIT ?, ?" : "");
		if (offset != null && limit != null) {
			filters.add(String.valueOf(offset));
			filters.add(String.valueOf(limit));
		}
		String query = sql.toString();
		String[] params = filters.toArray(new String[filters.size()]);
		return queryIds(query, params, result);
	}

	/**
	 * The column name is concatenated into the SQL and the value is stored as 1 or 0. This method
	 * is not synchronized, but its public callers are.
	 */
	protected void setFlag(String name, int id, boolean enabled) throws RuntimeException {
		database.execSQL("UPDATE Photos SET " + name + "=? WHERE Id=?",
				new String[] { String.valueOf(enabled ? 1 : 0), String.valueOf(id) });
	}

	/**
	 * Throws when no row has this Id; true only when the stored value is exactly 1, unlike
	 * readPhoto, which treats any value above 0 as true.
	 */
	protected boolean getFlag(String name, int id) throws SQLiteException {
		Cursor crs = database.rawQuery("SELECT " + name + " FROM Photos WHERE Id=?",
				new String[] { String.valueOf(id) });
		if (!crs.moveToFirst())
			throw new SQLiteException("Is " + name + " enabled: Id=" + id + " not found in db");
		boolean result = crs.getInt(crs.getColumnIndex(name)) == 1;
		crs.close();
		return result;
	}

	/**
	 * Returns null when no row has this Id.
	 */
	public synchronized UsersContentItem getPhoto(int id) {
		Cursor crs = database.rawQuery("SELECT * FROM Photos WHERE Id=?", new String[] { String.valueOf(id) });
		UsersContentItem result = null;
		if (crs.moveToFirst())
			result = readPhoto(crs);
		crs.close();
		return result;
	}

	public synchronized List<UsersContentItem> getPhotos(boolean showBlocked, boolean showDeleted) {
		List<UsersContentItem> result = new ArrayList<UsersContentItem>();
		fillPhotos(showBlocked, showDeleted, result);
		return result;
	}

	/**
	 * The increment happens inside SQL, and a missing Id changes nothing.
	 */
	public synchronized void incrementLikes(int id) {
		database.execSQL("UPDATE Photos SET LikesCount=LikesCount+1 WHERE Id=?",
				new String[] { String.valueOf(id) });
	}

	public synchronized void fillPhotos(boolean showBlocked, boolean showDeleted, List<UsersContentItem> result) {
		queryPhotos("SELECT * FROM Photos WHERE Blocked<=? AND Deleted<=?", new String[] {
				String.valueOf(showBlocked ? 1 : 0), String.valueOf(showDeleted ? 1 : 0) }, result);
	}

	/**
	 * Only rows with Deleted=0 are selected, so every returned link carries deleted false.
	 */
	public synchronized List<ContentLink> getRemoved() {
		Cursor crs = database.rawQuery("SELECT * FROM Remove WHERE Deleted=?",
				new String[] { String.valueOf(0) });
		List<ContentLink> result = new ArrayList<ContentLink>(crs.getCount());
		crs.moveToFirst();
		for (int i = 0; i < crs.getCount(); i++) {
			int idColumn = crs.getColumnIndex("Id");
			int authorColumn = crs.getColumnIndex("Author");
			int deletedColumn = crs.getColumnIndex("Deleted");
			int id = crs.getInt(idColumn);
			String key = crs.getString(authorColumn);
			boolean deleted = crs.getInt(deletedColumn) > 0;
			ContentLink item = new ContentLink(id, key, deleted);
			result.add(item);
			crs.moveToNext();
		}
		crs.close();
		return result;
	}

	/**
	 * publisherId is applied as the AuthorHash filter.
	 */
	public synchronized void getPhotosSortedByDate(boolean showBlocked, boolean showDeleted,
			Integer categoryId, int offset, int count, String publisherId, List<UsersContentItem> buffer) {
		fillPhotosOrderedBy(showBlocked, showDeleted, "PublishDatetime", categoryId, offset, count,
				publisherId, buffer);
	}

	public synchronized void fillPhotosByAuthor(boolean showBlocked, boolean showDeleted, String authorHash,
			List<UsersContentItem> result) {
		queryPhotos("SELECT * FROM Photos WHERE Blocked<=? AND Deleted<=? AND AuthorHash=?", new String[] {
				String.valueOf(showBlocked ? 1 : 0), String.valueOf(showDeleted ? 1 : 0), authorHash },
				result);
	}

	public synchronized void getPhotosSortedByLikes(boolean showBlocked, boolean showDeleted,
			Integer categoryId, int offset, int count, String publisherId, List<UsersContentItem> buffer) {
		fillPhotosOrderedBy(showBlocked, showDeleted, "LikesCount", categoryId, offset, count, publisherId,
				buffer);
	}

	/**
	 * Same clause building as queryIdsFiltered, except the LIMIT is always applied because offset
	 * and count are ints.
	 */
	public synchronized void fillPhotosOrderedBy(boolean showBlocked, boolean showDeleted, String orderField,
			Integer categoryId, int offset, int count, String authorHash, List<UsersContentItem> result) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM Photos WHERE Blocked<=? AND Deleted<=? ");
		List<String> filters = new ArrayList<String>();
		filters.add(String.valueOf(showBlocked ? 1 : 0));
		filters.add(String.valueOf(showDeleted ? 1 : 0));
		sql.append(categoryId != null ? "AND CategoryId=? " : "");
		if (categoryId != null)
			filters.add(String.valueOf(categoryId));
		sql.append(authorHash != null ? "AND AuthorHash=? " : "");
		if (authorHash != null)
			filters.add(authorHash);
		sql.append("ORDER BY ");
		sql.append(orderField);
		sql.append(" DESC LIMIT ?, ?");
		filters.add(String.valueOf(offset));
		filters.add(String.valueOf(count));
		String query = sql.toString();
		String[] params = filters.toArray(new String[filters.size()]);
		queryPhotos(query, params, result);
	}

	public synchronized List<UsersContentItem> getPhotosByAuthor(boolean showBlocked, boolean showDeleted,
			String authorHash) {
		List<UsersContentItem> result = new ArrayList<UsersContentItem>();
		fillPhotosByAuthor(showBlocked, showDeleted, authorHash, result);
		return result;
	}

	/**
	 * Upserts every item in one non-exclusive transaction; any exception skips
	 * setTransactionSuccessful, so endTransaction rolls back the whole batch. The local-only
	 * columns Reported, ReportIssue, ReportSended, Liked and LikeSended are copied from the
	 * existing row by subqueries, so a refresh keeps them, and a new Id gets NULL from them.
	 * Getters map as getUrl to AuthorHash, getAuthor to Name, getCommentCount to CategoryId and
	 * isOwn to Blocked. The method returns true whenever it returns at all.
	 */
	public synchronized boolean savePhotos(List<UsersContentItem> photos) {
		database.beginTransactionNonExclusive();
		try {
			for (UsersContentItem item : photos) {
				database.execSQL("INSERT OR REPLACE INTO Photos (" + "Id, " + "AuthorHash, " + "Name, "
						+ "CategoryId, " + "LikesCount, " + "Important, " + "PublishDatetime, "
						+ "Blocked, " + "Reported, " + "ReportIssue, " + "ReportSended, " + "Liked, "
						+ "LikeSended, " + "Deleted" + ") " + "VALUES (" + "?,?,?,?,?,?,?,?,"
						+ "(SELECT Reported FROM Photos WHERE Id=?)," + "(SELECT ReportIssue FROM Photos WHERE Id=?),"
						+ "(SELECT ReportSended FROM Photos WHERE Id=?)," + "(SELECT Liked FROM Photos WHERE Id=?),"
						+ "(SELECT LikeSended FROM Photos WHERE Id=?),?)", new String[] {
						String.valueOf(item.getId()), item.getUrl(), item.getAuthor(),
						String.valueOf(item.getCommentCount()), String.valueOf(item.getLikes()),
						String.valueOf(item.isImportant() ? 1 : 0), item.getDateInfo(),
						String.valueOf(item.isOwn() ? 1 : 0), String.valueOf(item.getId()),
						String.valueOf(item.getId()), String.valueOf(item.getId()), String.valueOf(item.getId()),
						String.valueOf(item.getId()), String.valueOf(item.isDeleted() ? 1 : 0) });
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return true;
	}

	/**
	 * Each category is its own statement with no surrounding transaction, so a failure keeps the
	 * earlier rows.
	 */
	public synchronized void saveCategories(List<ContentCategory> categories) {
		for (ContentCategory category : categories)
			database.execSQL("INSERT OR REPLACE INTO Categories (Id, Name) VALUES (?,?)", new String[] {
					String.valueOf(category.getId()), category.getLabel() });
	}

	public synchronized List<ContentCategory> getCategories() {
		Cursor crs = database.rawQuery("SELECT * FROM Categories", null);
		List<ContentCategory> result = new ArrayList<ContentCategory>(crs.getCount());
		crs.moveToFirst();
		for (int i = 0; i < crs.getCount(); i++) {
			ContentCategory item = new ContentCategory(crs.getInt(crs.getColumnIndex("Id")),
					crs.getString(crs.getColumnIndex("Name")));
			result.add(item);
			crs.moveToNext();
		}
		crs.close();
		return result;
	}

	/**
	 * Reads the first Global row and returns null when the table is empty.
	 */
	public synchronized String getLastUpdate() {
		Cursor crs = database.rawQuery("SELECT LastUpdate FROM Global", null);
		String result = null;
		if (crs.moveToFirst()) {
			result = crs.getString(crs.getColumnIndex("LastUpdate"));
			crs.close();
		}
		return result;
	}

	public synchronized String getLocalAuthor() {
		Cursor cursor = database.rawQuery("SELECT LocalAuthor FROM Global", null);
		String result = null;
		if (cursor.moveToFirst()) {
			result = cursor.getString(cursor.getColumnIndex("LocalAuthor"));
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns null when no photo has this Id.
	 */
	public synchronized String getAuthorHash(int id) {
		Cursor cursor = database.rawQuery("SELECT AuthorHash FROM Photos WHERE Id=?",
				new String[] { String.valueOf(id) });
		String result = null;
		if (cursor.moveToFirst()) {
			result = cursor.getString(cursor.getColumnIndex("AuthorHash"));
		}
		return result;
	}

	/**
	 * Updates every Global row and inserts nothing when the table is empty.
	 */
	public synchronized void setLastUpdate(String lastUpdate) {
		database.execSQL("UPDATE Global SET LastUpdate=?", new String[] { lastUpdate });
	}

	public synchronized void setLocalAuthor(String localAuthor) {
		database.execSQL("UPDATE Global SET LocalAuthor=?", new String[] { localAuthor });
	}

	/**
	 * New entries start with Deleted 0, so getRemoved lists them until setRemoveDeleted marks
	 * them; getTitle is stored in Author.
	 */
	public synchronized void addRemoved(ContentLink link) {
		database.execSQL("INSERT INTO Remove (Id, Author, Deleted) VALUES (?,?,?)", new String[] {
				String.valueOf(link.getId()), link.getTitle(), String.valueOf(0) });
	}

	/**
	 * Getters map as getKey to Author, getFilePath to Name, getSize to CategoryId, getMimeType to
	 * LocalPath and isPrivate to Accepted. Uploaded starts at 0, so the row stays pending until
	 * setUploaded.
	 */
	public synchronized void addUpload(UsersContentUploadRequest request) {
		database.execSQL("INSERT INTO Upload (Author, Name, CategoryId, LocalPath, Accepted, Uploaded) VALUES (?,?,?,?,?, ?)",
				new String[] { request.getKey(), request.getFilePath(), String.valueOf(request.getSize()),
						request.getMimeType(), String.valueOf(request.isPrivate() ? 1 : 0),
						String.valueOf(0) });
	}

	/**
	 * Matches on the Name column, which addUpload fills from getFilePath.
	 */
	public synchronized void setUploaded(String authorHash, boolean uploaded) {
		database.execSQL("UPDATE Upload SET Uploaded=? WHERE Name=?", new String[] {
				String.valueOf(uploaded ? 1 : 0), authorHash });
	}

	/**
	 * Reads back the addUpload mapping, with Accepted returned as the private flag.
	 */
	public synchronized List<UsersContentUploadRequest> getPendingUploads() {
		Cursor crs = database.rawQuery("SELECT * FROM Upload WHERE Uploaded=?", new String[] { "" + 0 });
		List<UsersContentUploadRequest> result = new ArrayList<UsersContentUploadRequest>(crs.getCount());
		crs.moveToFirst();
		for (int i = 0; i < crs.getCount(); i++) {
			int authorColumn = crs.getColumnIndex("Author");
			int nameColumn = crs.getColumnIndex("Name");
			int categoryIdColumn = crs.getColumnIndex("CategoryId");
			int localPathColumn = crs.getColumnIndex("LocalPath");
			int isPrivateColumn = crs.getColumnIndex("Accepted");
			int isUploadedColumn = crs.getColumnIndex("Uploaded");
			String key = crs.getString(authorColumn);
			String name = crs.getString(nameColumn);
			int categoryId = crs.getInt(categoryIdColumn);
			String localPath = crs.getString(localPathColumn);
			boolean isPrivate = crs.getInt(isPrivateColumn) > 0;
			boolean isUploaded = crs.getInt(isUploadedColumn) > 0;

			UsersContentUploadRequest item = new UsersContentUploadRequest(key, name, categoryId, localPath,
					isPrivate, isUploaded);
			result.add(item);
			crs.moveToNext();
		}
		crs.close();
		return result;
	}

	/**
	 * True when any Upload row has this Name.
	 */
	public synchronized boolean hasUpload(String authorHash) {
		Cursor cursor = database.rawQuery("SELECT * FROM Upload WHERE Name=?", new String[] { authorHash });
		return cursor.moveToFirst();
	}

	public synchronized boolean hasUploadByAuthor(String authorHash, String author) {
		Cursor cursor = database.rawQuery("SELECT * FROM Upload WHERE Name=? AND Author=?", new String[] {
				authorHash, author });
		return cursor.moveToFirst();
	}

	/**
	 * Closes the directly opened handle first, then whatever the helper itself opened.
	 */
	@Override
	public synchronized void close() {
		if (isDatabaseOpen())
			database.close();
		super.close();
	}

	public boolean isDatabaseOpen() {
		return database != null && database.isOpen();
	}

	public synchronized void setRemoveDeleted(int id, boolean deleted) {
		database.execSQL("UPDATE Remove SET Deleted=? WHERE Id=?", new String[] {
				String.valueOf(deleted ? 1 : 0), String.valueOf(id) });
	}

	public synchronized boolean isDeleted(int id) {
		return getFlag("Deleted", id);
	}

	public synchronized void setDeleted(int id, boolean isDeleted) {
		setFlag("Deleted", id, isDeleted);
	}

	/**
	 * True for any Remove row with this Id, whatever its Deleted value.
	 */
	public synchronized boolean isRemoved(int id) {
		return database.rawQuery("SELECT * FROM Remove WHERE Id=?", new String[] { String.valueOf(id) })
				.moveToFirst();
	}

	public synchronized boolean isLiked(int id) {
		return getFlag("Liked", id);
	}

	/**
	 * Matches key against Name and author against AuthorHash.
	 */
	public synchronized boolean hasPhoto(String key, String author) {
		return database
				.rawQuery("SELECT * FROM Photos WHERE Name=? AND AuthorHash=?", new String[] { key, author })
				.moveToFirst();
	}

	public synchronized boolean isLikeSended(int id) {
		return getFlag("LikeSended", id);
	}

	public synchronized void setLiked(int id, boolean isLiked) {
		setFlag("Liked", id, isLiked);
	}

	public synchronized void setLikeSended(int id, boolean isLikeSended) {
		setFlag("LikeSended", id, isLikeSended);
	}

	/**
	 * When offset or counter is null, no LIMIT is applied and all matching ids come back.
	 */
	public synchronized List<Integer> getIdsSortedByDate(boolean showBlocked, boolean showDeleted,
			Integer categoryId, String publisherId, Integer offset, Integer counter, List<Integer> buffer) {
		return queryIdsFiltered(showBlocked, showDeleted, "PublishDatetime", categoryId, publisherId,
				offset, counter, buffer);
	}

	public synchronized List<Integer> getIdsSortedByLikes(boolean showBlocked, boolean showDeleted,
			Integer categoryId, String publisherId, Integer offset, Integer counter, List<Integer> buffer) {
		return queryIdsFiltered(showBlocked, showDeleted, "LikesCount", categoryId, publisherId, offset,
				counter, buffer);
	}

	public synchronized boolean isReported(int id) {
		return getFlag("Reported", id);
	}

	public synchronized void setReported(int id, boolean isReported) {
		setFlag("Reported", id, isReported);
	}

	public synchronized boolean isReportSended(int id) {
		return getFlag("ReportSended", id);
	}

	public synchronized void setReportSended(int id, boolean isReportSended) {
		setFlag("ReportSended", id, isReportSended);
	}

	public synchronized void setReportIssue(int id, int issue_id) {
		database.execSQL("UPDATE Photos SET ReportIssue=? WHERE Id=?", new String[] {
				String.valueOf(issue_id), String.valueOf(id) });
	}

	/**
	 * Always builds a new list of rows liked locally whose like has not yet been marked sent.
	 */
	public synchronized List<UsersContentItem> getLikedNotSent() {
		return queryPhotos("SELECT * FROM Photos WHERE Liked=? AND LikeSended=?", new String[] {
				String.valueOf(1), String.valueOf(0) }, null);
	}

	public synchronized List<UsersContentItem> getReportedNotSent() {
		return queryPhotos("SELECT * FROM Photos WHERE Reported=? AND ReportSended=?", new String[] {
				String.valueOf(1), String.valueOf(0) }, null);
	}

	/**
	 * Applies only to connections the helper opens, such as the one from getReadableDatabase; the
	 * connections opened directly by path in this class do not pass through this hook.
	 */
	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		db.disableWriteAheadLogging();
	}

	/**
	 * With no usable stored file, the asset is copied in place. With stored version 3 and asset
	 * version 5, the asset goes to the temp path, old rows are merged in and the files are
	 * swapped. Equal versions, or a missing asset version, copy nothing. In both copy cases
	 * DBVersion is then set to the asset number.
	 */
	public synchronized void upgradeIfNeeded() throws IOException {
		Integer oldDBVersion = readOldVersion();
		Integer newDBVersion = readAssetVersion();
		boolean needVersionUpgrade = true;
		if (oldDBVersion == null) {
			copyDatabaseFromAssets(PhotoDatabase.dbPath);
		} else if (newDBVersion != null && newDBVersion > oldDBVersion) {
			copyDatabaseFromAssets(PhotoDatabase.tempDbPath);
			mergeOldDatabase(PhotoDatabase.dbPath, PhotoDatabase.tempDbPath);
			// Replace db files.
			replaceFile(PhotoDatabase.dbPath, PhotoDatabase.tempDbPath);
		} else {
			needVersionUpgrade = false;
		}
		// Opens only after any copy or swap, so the handle points at the final file.
		openIfNeeded();
		if (needVersionUpgrade) {
			updateDbVersion(database, newDBVersion);
		}
	}
}
