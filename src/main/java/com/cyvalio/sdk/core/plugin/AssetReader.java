/*
 * Reads plugin configuration text out of the app's packaged assets. readAssetFiles lists one asset
 * directory and keeps the names that fully match a regex. It reads each match into memory,
 * optionally Base64-decodes it into JSON through decodeBase64Json, and removes ';;' comment lines
 * with stripCommentLines. Only non-empty results are collected. decodeXorPayload and xorBytes form
 * a separate byte decoder built on a header offset and a one-byte XOR key. All methods are static
 * and share no state.
 */
package com.cyvalio.sdk.core.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import com.cyvalio.sdk.application.MqawSdkApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AssetReader {
    /**
     * Always returns a list, never null. An IOException on one file is printed and skips only that
     * file. Any other exception, such as an invalid or null pathRegex, ends the scan and returns
     * what was collected so far. The regex must match the whole file name, because matches() is
     * used rather than find().
     */
    public static List<String> readAssetFiles(String dirPath, String pathRegex, boolean isBase64Json){
        Context context = MqawSdkApplication.mApplication;
        if (context == null) {
            // 全局 Application 未初始化，直接返回空结果，避免插件加载时崩溃
            return new ArrayList<>();
        }
        List<String> pluginJsons = new ArrayList<>();
        AssetManager assetManager = context.getAssets();
        try {
            // 查询所有文件，包括没有扩展名的文件
            String path = (dirPath == null || dirPath.isEmpty()) ? "" : dirPath;
            String[] files = assetManager.list(path);
            if(files == null){
                files = new String[0];
            }
            Pattern pattern = Pattern.compile(pathRegex);
            for (String file : files) {
                if(pattern.matcher(file).matches()){
                    // For example, dirPath "conf" and file "a.json" open "conf/a.json", while the
                    // root keeps the bare name "a.json".
                    String filePath = (dirPath == null || dirPath.isEmpty()) ? file : (dirPath + "/" + file);
                    try (InputStream is = assetManager.open(filePath);
                         ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                        // Reads 1 KB chunks until read returns -1, so a file of any size is copied
                        // whole.
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                        byte[] fileBytes = baos.toByteArray();
                        
                        
                        String content = "";
                        if(isBase64Json){
                            content = decodeBase64Json(fileBytes);
                            // Invalid Base64 or a decoded text that does not start with '{'
                            // becomes "", which is dropped below.
                            if(content==null)
                                content = "";
                        }else{
                            content = new String(fileBytes, StandardCharsets.UTF_8);
                        }
                        // 仅当content非空时才添加到列表
                        content = stripCommentLines(content);
                        if (!content.isEmpty()) {
                            pluginJsons.add(content);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pluginJsons;
    }
    /**
     * Base64 解码，解码结果须以 '{' 开头（允许前导空白）
     * @param input 原始Base64字节数组
     * @return 解码后的 JSON 字符串，无效时返回 null
     */
    public static String decodeBase64Json(byte[] input) {
        try {
            // The bytes are read as UTF-8 and trimmed, so an all-whitespace file returns null
            // before any decoding.
            String firstDecode = new String(input, StandardCharsets.UTF_8).trim();
            if (firstDecode.isEmpty()) {
                return null;
            }
            // 去除所有空白后进行 Base64 解码
            firstDecode = firstDecode.replaceAll("\\s+", "");
            // Whitespace is removed first because the text may be wrapped over several lines.
            // Malformed Base64 throws IllegalArgumentException, which the catch below turns into
            // null.
            byte[] decodedByte = Base64.decode(firstDecode, Base64.DEFAULT);
            if (decodedByte == null || decodedByte.length == 0) {
                return null;
            }
            // 检查第一个非空白字符是否为 '{'
            int i = 0;
            // Leading whitespace bytes are skipped. For example, a decoded "  {\"a\":1}" passes,
            // while "[1]" or all-blank output returns null.
            while (i < decodedByte.length && Character.isWhitespace(decodedByte[i])) {
                i++;
            }
            if (i >= decodedByte.length || decodedByte[i] != '{') {
                return null;
            }
            // The full decoded text is returned, including any leading whitespace that the check
            // skipped.
            return new String(decodedByte, StandardCharsets.UTF_8);

        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 过滤以 ';;' 开头的注释行（允许行首空白后出现）
     */
    public static String stripCommentLines(String content) {
        // Null and empty input pass through unchanged.
        if (content == null || content.isEmpty()) {
            return content;
        }
        StringBuilder sb = new StringBuilder();
        // Splits on LF or CRLF and rejoins with LF only, so line endings are normalized and
        // trailing empty lines disappear. For example, "a\r\n  ;;c\r\nb" becomes "a\nb". A line
        // like "a ;; b" is kept, because only lines whose trimmed text starts with ";;" are
        // removed.
        String[] lines = content.split("\\r?\\n");
        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.startsWith(";;")) {
                continue;
            }
            // A newline is added only between kept lines, so the result has no trailing newline.
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * XOR解码算法实现
     * @param data 原始二进制数据
     * @return 解码后的字符串
     */
    public static String decodeXorPayload(byte[] data) {
        // 1. 提取头部信息
        int headerPosition = (data[0]&0xff) % 32;   // 第0字节以32取模
        // The header offset is the first byte modulo 32, so it is between 0 and 31. The key sits
        // just after the offset and the payload starts after the key. For example, if data[0] is
        // 37, the offset is 37 % 32 = 5, the key is data[6], and the payload runs from index 7 to
        // the end. The array must therefore hold at least offset+2 bytes.
        int dataStart = headerPosition + 2;         // 有效数据起始位置
        int xorKey = data[headerPosition+1]&0xff;       // 异或密钥
        
        // 2. 提取有效数据
        byte[] payload = new byte[data.length - dataStart];
        System.arraycopy(data, dataStart, payload, 0, payload.length);
        
        // 3. 执行XOR解码
        byte[] decoded = xorBytes(payload, xorKey);
        
        // 4. 按平台默认编码转换为字符串
        return new String(decoded);
    }

    /**
     * 字节异或工具方法
     * @param data 待处理数据
     * @param key 异或密钥
     * @return 异或后的字节数组
     */
    public static byte[] xorBytes(byte[] data, int key) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Only the low 8 bits of key survive the byte cast. For example, byte 0x31 with key
            // 0x5A gives 0x6B. Applying the method twice with the same key restores the input.
            result[i] = (byte)(data[i] ^ key);
        }
        return result;
    }
}
