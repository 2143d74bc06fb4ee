/*
 * Defers one of two QueryInterceptorDatabase helpers that take an SQL string: opcode 0 calls Y and
 * every other value calls W, both with the captured database and statement.
 */
package androidx.room;

public final class f_2 implements Runnable {
  // Selects which SQL task run() performs.
  public final int c;

  public final QueryInterceptorDatabase d;

  public final String e;

  public f_2(QueryInterceptorDatabase database, String sqlStatement, int opcode) {
    this.c = opcode;
    this.d = database;
    this.e = sqlStatement;
  }

  @Override
  public final void run() {
    int i = this.c;
    String str = this.e;
    QueryInterceptorDatabase queryInterceptorDatabase = this.d;
    if (i != 0) {
      QueryInterceptorDatabase.W(queryInterceptorDatabase, str);
    } else {
      QueryInterceptorDatabase.Y(queryInterceptorDatabase, str);
    } 
  }
}
