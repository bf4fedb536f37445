// Stand-in for the FaceUnity core camera-facing enum, under the name LiveStreamFragment imports
// (effect.face.core.enums.CameraFacing).
package effect.face.core.enums;

public enum CameraFacing { CAMERA_FRONT, CAMERA_BACK }
