// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.f.e_2): input texture types.
package f.f.a.f;

public enum e_2 { FU_ADM_FLAG_EXTERNAL_OES_TEXTURE }
