/*
 * Builds the plain-text SMS bodies sent to a device. Each public method picks an event code, and
 * createContent formats it with a phone number into "event:E,number:N," and then appends
 * "check:C", where C is a positional byte checksum of that prefix. The parking and data-upload
 * messages turn the numeric codes 101 and 102 into text and leave the number empty.
 */
package com.bririrex.app.sdk.bz.devmgr;

/**
 * 设备短信内容工厂
 */
public class DevSmsFactory {
    /**事件类型：停车监控*/
    public static final int EVENT_PARKING = 101;
    /**事件类型：上传数据*/
    public static final int EVENT_UPLOAD_DATA = 102;
    /**事件类型：拍照*/
    private static final String EVENT_TAKE_PHOTO = "1";
    /**事件类型：修改SIM号码*/
    private static final String EVENT_UPDATE_SIM_NUMBER = "2";
    /**短息事件的格式*/
    private static final String SMS_CONTENT_EVENT = "event:{event},";
    /**短息号码的格式*/
    private static final String SMS_CONTENT_NUMBER = "number:{number},";
    /**短息检验码的格式*/
    private static final String SMS_CHECK_FLAG = "check:{check}";

    /**
     * 创建短信拍照的短信内容
     * @param sender 发送者号码
     */
    public static String getContentTakePhoto(String sender) {
        return createContent(EVENT_TAKE_PHOTO, sender);
    }

    /**
     * 短信修改摄像头绑定的号码参数
     * @param sender 新的号码
     */
    private static String getContentUpdateSimNumber(String sender){
        return createContent(EVENT_UPDATE_SIM_NUMBER, sender);
    }

    /**
     * 短信开启停车监控
     */
    public static String getContentParking() {
        return createContent(EVENT_PARKING+"", "");
    }

    /**
     * 短信上传数据
     */
    public static String getContentUploadData() {
        return createContent(EVENT_UPLOAD_DATA +"", "");
    }

    /**
     * 创建短信内容
     * @param event 短信事件
     * @param sender 号码
     */
    private static String createContent(String event, String sender){
        // The checksum covers only the event and number parts, both trailing commas included, and
        // never the check field itself. sender must be non-null, because String.replace throws on
        // a null replacement.
        String content = SMS_CONTENT_EVENT.replace("{event}", event);
        content += SMS_CONTENT_NUMBER.replace("{number}", sender);
        content += SMS_CHECK_FLAG.replace("{check}",checkText(content)+"");
        return content;
    }

    /**
     * 计算短信内容的校验值：各字节乘以其位置(从1开始)后求和
     * @param str 短信内容
     */
    private static int checkText(String str) {
        if(str==null || str.length()==0){
            return 0;
        }
        byte[] byte_array = str.getBytes();
        int returnValue = 0;
        for (int i = 0; i < byte_array.length; i++) {
            // Weights each byte by its 1-based position, e.g. "ab" gives 1*97 + 2*98 = 293. The
            // bytes come from the platform default charset and are signed, so non-ASCII bytes add
            // negative terms.
            returnValue += (i + 1) * byte_array[i];
        }
        return returnValue;
    }
}
