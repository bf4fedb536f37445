// Stand-in for the SenseTime SenseID interactive-liveness SDK (com.sensetime.senseid.sdk.liveness.interactive.common.type.ModelType):
// a model file path with the code to report when it is missing; an optional model may be absent.
package com.sensetime.senseid.sdk.liveness.interactive.common.type;

public class ModelType {
    public final String path;
    public final ResultCode missingCode;
    public final boolean optional;

    public ModelType(String path, ResultCode missingCode) {
        this(path, missingCode, false);
    }

    public ModelType(String path, ResultCode missingCode, boolean optional) {
        this.path = path;
        this.missingCode = missingCode;
        this.optional = optional;
    }
}
