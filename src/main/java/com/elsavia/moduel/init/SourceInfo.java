/*
 * Plain holder for the values parsed from the SourceInfo.xml asset.
 */
package com.elsavia.moduel.init;

public class SourceInfo {
    public int userId;
    public int sourceId;
    public float version;
}
