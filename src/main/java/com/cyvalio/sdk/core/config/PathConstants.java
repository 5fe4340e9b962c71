package com.cyvalio.sdk.core.config;

/**
 * 路径常量类
 */
public class PathConstants {

    /** CAS文件名 */
    public static final String casFileName = "CAS.DAT";

    /** NDQ标识 */
    public static final String ndqTag = "ndq";

    /** WSA文件路径 */
    public static final String wsaFilePath = "/Android/data/code/WSA1.DAT";

    /** mqw目录路径 */
    public static final String mqwDirPath = "/Android/data/code/mqw/";
}
