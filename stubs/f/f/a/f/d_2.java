// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.f.d_2): image buffer pixel formats.
package f.f.a.f;

public enum d_2 { FU_FORMAT_NV21_BUFFER, FU_FORMAT_I420_BUFFER }
