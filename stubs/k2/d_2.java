package k2;

import android.database.sqlite.SQLiteProgram;

import j2.c_2;

/**
 * Stand-in for androidx.sqlite's FrameworkSQLiteProgram (minified k2.d_2) of the library copy
 * app.data.ValueHolder: binds arguments on the framework's SQLiteProgram.
 */
public class d_2 implements c_2 {
    private final SQLiteProgram program;

    public d_2(SQLiteProgram program) {
        this.program = program;
    }

    public void p(int index) {
        program.bindNull(index);
    }

    public void a(int index, byte[] value) {
        program.bindBlob(index, value);
    }

    public void d(int index, double value) {
        program.bindDouble(index, value);
    }

    public void j(int index, long value) {
        program.bindLong(index, value);
    }

    public void q(int index, String value) {
        program.bindString(index, value);
    }
}
