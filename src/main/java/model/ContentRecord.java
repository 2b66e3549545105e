/*
 * Groups metadata, a list of named value lists, a selection and a title. The fields are final, but
 * the list is stored as passed in.
 */
package model;

import java.util.List;

public final class ContentRecord {

  public static final int DEFAULT_FLAGS = 0;

  public final ContentMeta meta;
  public final List<NamedList> items;
  public final Selection selection;
  public final String title;


  public ContentRecord(final ContentMeta meta,

			final List<NamedList> items,
			final Selection selection,
			final String title) {
    this.meta = meta;

    this.items = items;
    this.selection = selection;
    this.title = title;
  }

}
