/*
 * Constants for a content provider: its authority, the collection URI built from it, MIME types
 * for a collection and a single item, and column names on top of the BaseColumns ones. Private
 * constructors keep both classes from being instantiated.
 */
package com.eldeza.hbguard.bluetoth;

import android.net.Uri;
import android.provider.BaseColumns;

public final class Note {
	public static final String AUTHORITY = "com.bltech.provider.baipess";

	private Note() {
	}
	public static final class Notes implements BaseColumns {
		private Notes() {
		}

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/baipess");

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.amsoft.note";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.amsoft.note";

		/**
		 * Sorts by the MODIFIED_DATE column, newest first.
		 */
		public static final String DEFAULT_SORT_ORDER = "modified DESC";

		public static final String TITLE = "title";

		public static final String CREATED_DATE = "created";

		public static final String MODIFIED_DATE = "modified";

		public static final String Content_Url = "Content_Url";
	}
}
