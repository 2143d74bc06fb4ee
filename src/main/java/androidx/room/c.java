/*
 * Wraps one QueryInterceptorDatabase and an integer opcode in a Runnable, so that one of the
 * database's static helpers can be run later. run() checks the opcode against 0 to 4 in turn, and
 * each of those values picks its own helper. Every other value falls through to a sixth helper.
 */
package androidx.room;

public final class c implements Runnable {
  // Selects which database task run() performs.
  public final int c;

  public final QueryInterceptorDatabase d;

  public c(QueryInterceptorDatabase database, int opcode) {
    this.c = opcode;
    this.d = database;
  }

  @Override
  public final void run() {
    int i = this.c;
    QueryInterceptorDatabase queryInterceptorDatabase = this.d;
    if (i != 0) {
      if (i != 1) {
        if (i != 2) {
          if (i != 3) {
            if (i != 4) {
              // Reached for every opcode other than 0 to 4, negative values included.
              QueryInterceptorDatabase.b(queryInterceptorDatabase);
            } else {
              QueryInterceptorDatabase.U(queryInterceptorDatabase);
            } 
          } else {
            QueryInterceptorDatabase.e(queryInterceptorDatabase);
          } 
        } else {
          QueryInterceptorDatabase.T(queryInterceptorDatabase);
        } 
      } else {
        QueryInterceptorDatabase.V(queryInterceptorDatabase);
      } 
    } else {
      QueryInterceptorDatabase.Z(queryInterceptorDatabase);
    } 
  }
}
