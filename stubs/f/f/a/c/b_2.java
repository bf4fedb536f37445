// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.c.b_2): the result callback of an SDK operation such as registration.
package f.f.a.c;

public interface b_2 {
    /** Success, with code 200. */
    void a(int code, String msg);

    /** Failure. */
    void b(int errCode, String errMsg);
}
