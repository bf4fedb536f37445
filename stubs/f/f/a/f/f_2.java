// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.f.f_2): transform matrices.
package f.f.a.f;

public enum f_2 { CCROT0, CCROT0_FLIPVERTICAL, CCROT0_FLIPHORIZONTAL, CCROT180 }
