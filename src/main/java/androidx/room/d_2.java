/*
 * Defers one of two QueryInterceptorDatabase helpers that each take the captured query and
 * QueryInterceptorProgram. The constructor stores the database, query, program and opcode, and
 * run() reads them back unchanged.
 */
package androidx.room;

import androidx.sqlite.db.SupportSQLiteQuery;

public final class d_2 implements Runnable {
  // Selects which query task run() performs.
  public final int c;

  public final QueryInterceptorDatabase d;

  public final SupportSQLiteQuery e;

  public final QueryInterceptorProgram f;

  public d_2(QueryInterceptorDatabase database, SupportSQLiteQuery query, QueryInterceptorProgram queryCallback, int opcode) {
    this.c = opcode;
    this.d = database;
    this.e = query;
    this.f = queryCallback;
  }

  @Override
  public final void run() {
    int i = this.c;
    QueryInterceptorDatabase queryInterceptorDatabase = this.d;
    QueryInterceptorProgram queryInterceptorProgram = this.f;
    SupportSQLiteQuery supportSQLiteQuery = this.e;
    // Only opcode 0 calls X; every other value, such as 1 or -1, calls a with the same three
    // arguments.
    if (i != 0) {
      QueryInterceptorDatabase.a(queryInterceptorDatabase, supportSQLiteQuery, queryInterceptorProgram);
    } else {
      QueryInterceptorDatabase.X(queryInterceptorDatabase, supportSQLiteQuery, queryInterceptorProgram);
    } 
  }
}
