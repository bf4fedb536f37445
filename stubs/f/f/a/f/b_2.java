// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.f.b_2): AI model types.
package f.f.a.f;

public enum b_2 { FUAITYPE_FACEPROCESSOR, FUAITYPE_HUMAN_PROCESSOR }
