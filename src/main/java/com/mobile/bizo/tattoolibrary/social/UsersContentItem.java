/*
 * Holds one shared photo's data as received: id, URL, author, comment and like counts, rank and
 * status flags, of which only hidden and reported can change after construction. ReportReason
 * lists the reasons a photo can be reported, each with a numeric code and a string resource
 * exposed through the ReportIssue interface.
 */
package com.mobile.bizo.tattoolibrary.social;

import com.mobile.bizo.tattoolibrary.R;

public class UsersContentItem {
  private int id;
  private String url;
  private String author;
  private int commentCount;
  private int likeCount;
  private boolean important;
  private String dateInfo;
  private boolean own;
  private boolean deleted;
  private boolean likedByMe;
  private boolean hidden;
  private boolean pinned;
  private boolean reported;
  private int rank;

  /**
   * Shorter form for items without ranking data: reported, pinned, hidden and likedByMe start
   * false, and rank starts at 0.
   */
  public UsersContentItem(
      int id, String url, String author, int commentCount, int likeCount, boolean important,
      String dateInfo, boolean own, boolean deleted) {
    this(id, url, author, commentCount, likeCount, important, dateInfo, own, false, 0, false,
        false, false, deleted);
  }

  public UsersContentItem(
      int id, String url, String author, int commentCount, int likeCount, boolean important,
      String dateInfo, boolean own, boolean reported, int rank, boolean pinned, boolean hidden,
      boolean likedByMe, boolean deleted) {
    this.id = id;
    this.url = url;
    this.author = author;
    this.commentCount = commentCount;
    this.likeCount = likeCount;
    this.important = important;
    this.dateInfo = dateInfo;
    this.own = own;
    this.reported = reported;
    this.rank = rank;
    this.pinned = pinned;
    this.hidden = hidden;
    this.likedByMe = likedByMe;
    this.deleted = deleted;
  }

  public String getUrl() {
    return url;
  }

  public int getCommentCount() {
    return commentCount;
  }

  public int getId() {
    return id;
  }

  public int getLikes() {
    return likeCount;
  }

  public String getAuthor() {
    return author;
  }

  /**
   * Returns the text before the first space, so "a b" gives "a". A null dateInfo gives null and an
   * empty one gives "". One made only of spaces splits to an empty array and also gives "", and a
   * leading space yields an empty first token.
   */
  public String getDate() {
    if(dateInfo == null) {
      return null;
    }

    String[] splitted = dateInfo.split(" ");
    return splitted.length > 0 ? splitted[0] : "";
  }

  public String getDateInfo() {
    return dateInfo;
  }

  public int getRank() {
    return rank;
  }

  public boolean isOwn() {
    return own;
  }

  public boolean isDeleted() {
    return deleted;
  }

  public boolean isImportant() {
    return important;
  }

  public boolean isLikedByMe() {
    return likedByMe;
  }

  public boolean isHidden() {
    return hidden;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public boolean isPinned() {
    return pinned;
  }

  public boolean isReported() {
    return reported;
  }

  public void setReported(boolean reported) {
    this.reported = reported;
  }

  /**
   * code is set explicitly rather than taken from the ordinal, so reordering the constants keeps
   * each code.
   */
  public static enum ReportReason implements ReportIssue {
    VIOLENCE(0, R.string.users_content_report_issue_violence),
    RIGHTS(1, R.string.users_content_report_issue_rights),
    SEX(2, R.string.users_content_report_issue_sex),
    ABUSE(3, R.string.users_content_report_issue_abuse),
    HARMFUL(4, R.string.users_content_report_issue_harmful),
    CHILD(5, R.string.users_content_report_issue_child),
    SPAM(6, R.string.users_content_report_issue_spam);

    public final int titleRes;
    public final int code;

    ReportReason(int code, int titleRes) {
      this.code = code;
      this.titleRes = titleRes;
    }

    @Override
    public int getCode() {
      return code;
    }

    @Override
    public int getTitleRes() {
      return titleRes;
    }
  }

  /**
   * Any report type can offer a numeric code and a title string resource.
   */
  public static interface ReportIssue {
    public int getCode();
    public int getTitleRes();
  }
}
