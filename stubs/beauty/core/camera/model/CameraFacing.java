// Stand-in for the FaceUnity core camera-facing enum, under the name TrtcEngineImpl imports
// (beauty.core.camera.model.CameraFacing).
package beauty.core.camera.model;

public enum CameraFacing { CAMERA_FRONT, CAMERA_BACK }
