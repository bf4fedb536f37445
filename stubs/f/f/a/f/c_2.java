// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.f.c_2): external input source.
package f.f.a.f;

public enum c_2 { EXTERNAL_INPUT_TYPE_CAMERA }
