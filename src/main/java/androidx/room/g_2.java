/*
 * Wraps a QueryInterceptorStatement and an opcode in a Runnable that later calls one of the
 * statement's static helpers.
 */
package androidx.room;

public final class g_2 implements Runnable {
  // Selects which statement task run() performs.
  public final int c;

  public final QueryInterceptorStatement d;

  public g_2(QueryInterceptorStatement statement, int opcode) {
    this.c = opcode;
    this.d = statement;
  }

  @Override
  public final void run() {
    int i = this.c;
    QueryInterceptorStatement queryInterceptorStatement = this.d;
    // Opcode 0 breaks out to the e call below; 1, 2 and 3 each call their own helper, and any
    // other value, negative included, goes to a.
    switch (i) {
      default:
        QueryInterceptorStatement.a(queryInterceptorStatement);
        return;
      case 3:
        QueryInterceptorStatement.O(queryInterceptorStatement);
        return;
      case 2:
        QueryInterceptorStatement.G(queryInterceptorStatement);
        return;
      case 1:
        QueryInterceptorStatement.b(queryInterceptorStatement);
        return;
      case 0:
        break;
    } 
    QueryInterceptorStatement.e(queryInterceptorStatement);
  }
}
