// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.e.a_2): a bundle (effect package) given by its asset or file path.
package f.f.a.e;

public class a_2 {
    public final String path;

    public a_2(String path) {
        this.path = path;
    }
}
