// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.f.a_2): camera facing.
package f.f.a.f;

public enum a_2 { CAMERA_FRONT, CAMERA_BACK }
