/*
 * Callback with two hooks: a no-argument notification and a result code with an accompanying
 * object.
 */
package app.support;

public interface InstallCallback {
    void onDiagnosticCompressed();

    void onResult(int result, Object result2);
}
