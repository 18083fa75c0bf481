/*
 * Holds three integer workspace values with defaults; each setter simply overwrites the field its
 * getter returns, e.g. setAnchorAppType feeds getAnchorType.
 */
package com.lanrilor.sdk.profile;

public class AnchorAppStatus {
    /**
     * Workspace anchor application type
     */
    private int anchorType = 0;
    /**
     * Defaults to -1 until set, while the other two fields default to 0.
     */
    private int dndStatus = -1;
    private int exitMode = 0;

    public int getAnchorType() {
        return anchorType;
    }

    public int getDNDStatus() {
        return dndStatus;
    }

    public int getWorkspaceExitMode() {
        return exitMode;
    }

    public void setAnchorAppType(int anchorappMode) {
        this.anchorType = anchorappMode;
    }

    public void setDNDStatus(int dndStatus) {
        this.dndStatus = dndStatus;
    }

    public void setWorkspaceExitMode(int workspaceexitMode) {
        this.exitMode = workspaceexitMode;
    }

}
