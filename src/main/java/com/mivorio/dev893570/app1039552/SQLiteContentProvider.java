/*
 * Abstract ContentProvider base that keeps a per-thread transaction flag for subclasses.
 */
package com.mivorio.dev893570.app1039552;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
    private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>();
}
