/*
 * Turns one space-separated hex response string from the device into a Record_Version2, then
 * carries that record as a plain bean with getters and setters. parseData splits the string into
 * tokens and reads each field from a fixed token index. It reformats the date and time, takes the
 * machine number from PreferenceUtil, and passes everything by position to the all-fields
 * constructor. Fields that parseData cannot fill from the tokens, such as id, imageTotalFrames,
 * type and the checked and upload flags, get fixed values there and can be changed later through
 * the setters.
 */
package com.norrefen.bluetooth.bean;

import android.content.Context;
import android.util.Log;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.Utils;

import org.kymjs.aframe.database.annotate.Id;

/**
 * Each instance holds one parsed record, and getId overrides the Entity version to return the id
 * field below.
 */
public class Record_Version2 extends Entity {
    @Id
    private int id;

    // 焊接日期
    private String date;
    // 焊接时间
    private String time;

    // 焊接状态
    private int isSuccess;

    // 焊缝损失
    private double loss;
    // 左切角
    private double leftFaceAngle;
    // 右切角
    private double rightFaceAngle;
    // 夹角
    private double includedAngle;
    // 端面质量
    private int endFaceQuality;

    // x坐标
    private int X_coord_leftX;
    /**
     * Together with X_coord_leftX, the six X fields are filled in declaration order from the token
     * pairs 17-18 through 27-28 in parseData.
     */
    private int X_coord_leftTopY;
    private int X_coord_leftBottomY;
    private int X_coord_rightX;
    private int X_coord_rightTopY;
    private int X_coord_rightBottomY;

    // y坐标
    private int Y_coord_leftX;
    /**
     * Together with Y_coord_leftX, the six Y fields are filled in declaration order from the token
     * pairs 29-30 through 39-40 in parseData.
     */
    private int Y_coord_leftTopY;
    private int Y_coord_leftBottomY;
    private int Y_coord_rightX;
    private int Y_coord_rightTopY;
    private int Y_coord_rightBottomY;

    // 当前焊接参数 记录焊接时焊接参数
    private String currentWeldingParams;
    // 切角检测开关 - 一个字节
    private int cuttingAngleDetection;
    // 端面检测开关 - 一个字节
    private int cuttingFaceDetection;
    // 自动对焦开关 - 一个字节
    private int autoFocus;
    // 后台参数 - 12个字节
    private String adminMenuParams;
    // 电池电量
    private int batteryVolume;

    // 长度 - 2个字节
    private int imgLength;

    // 编号
    private int recorderNumber;

    // 图片总帧数
    private int imageTotalFrames;

    /**
     * Starts as an empty string, so a record made with the no-arg constructor returns "" rather
     * than null here, while parseData overwrites it with the cookie value.
     */
    private String imageData = "";

    /**
     * parseData fills this with the same cookie value it puts in imageData.
     */
    private String saveDate;
    /**
     * parseData sets this to an empty string.
     */
    private String type;
    /**
     * Both flags start false, and parseData also passes false for them, so a freshly parsed record
     * is neither checked nor uploaded until setChecked or setUpload is called.
     */
    private boolean isChecked = false;
    private boolean isUpload = false;

    /**
     * parseData fills this from the stored preference "machine_no", which is "" when nothing has
     * been stored.
     */
    private String Machine_id;

    /**
     * parseData passes the same reformatted date-time string here that it stores in date.
     */
    private String optime;

    /**
     * Log tag used by parseData, equal to the simple class name.
     */
    private static final String TAG = Record_Version2.class.getSimpleName();

    /**
     * Leaves every String field null except imageData, and every number 0.
     */
    public Record_Version2() { }

    /**
     * Parameters follow field declaration order, and parseData calls this by position, so swapping
     * two parameters of the same type compiles but silently stores values in the wrong fields.
     */
    public Record_Version2(int id, String date, String time, int isSuccess, double loss, double leftFaceAngle, double rightFaceAngle, double includedAngle, int endFaceQuality, int x_coord_leftX, int x_coord_leftTopY, int x_coord_leftBottomY, int x_coord_rightX, int x_coord_rightTopY, int x_coord_rightBottomY, int y_coord_leftX, int y_coord_leftTopY, int y_coord_leftBottomY, int y_coord_rightX, int y_coord_rightTopY, int y_coord_rightBottomY, String currentWeldingParams, int cuttingAngleDetection, int cuttingFaceDetection, int autoFocus, String adminMenuParams, int batteryVolume, int imgLength, int recorderNumber, int imageTotalFrames, String imageData, String saveDate, String type, boolean isChecked, boolean isUpload, String machine_id, String optime) {
        this.id = id;
        this.date = date;
        this.time = time;
        this.isSuccess = isSuccess;
        this.loss = loss;
        this.leftFaceAngle = leftFaceAngle;
        this.rightFaceAngle = rightFaceAngle;
        this.includedAngle = includedAngle;
        this.endFaceQuality = endFaceQuality;
        // The X_, Y_ and Machine_id fields differ in case from their parameters, so plain
        // assignment reaches the field without this.
        X_coord_leftX = x_coord_leftX;
        X_coord_leftTopY = x_coord_leftTopY;
        X_coord_leftBottomY = x_coord_leftBottomY;
        X_coord_rightX = x_coord_rightX;
        X_coord_rightTopY = x_coord_rightTopY;
        X_coord_rightBottomY = x_coord_rightBottomY;
        Y_coord_leftX = y_coord_leftX;
        Y_coord_leftTopY = y_coord_leftTopY;
        Y_coord_leftBottomY = y_coord_leftBottomY;
        Y_coord_rightX = y_coord_rightX;
        Y_coord_rightTopY = y_coord_rightTopY;
        Y_coord_rightBottomY = y_coord_rightBottomY;
        this.currentWeldingParams = currentWeldingParams;
        this.cuttingAngleDetection = cuttingAngleDetection;
        this.cuttingFaceDetection = cuttingFaceDetection;
        this.autoFocus = autoFocus;
        this.adminMenuParams = adminMenuParams;
        this.batteryVolume = batteryVolume;
        this.imgLength = imgLength;
        this.recorderNumber = recorderNumber;
        this.imageTotalFrames = imageTotalFrames;
        this.imageData = imageData;
        this.saveDate = saveDate;
        this.type = type;
        this.isChecked = isChecked;
        this.isUpload = isUpload;
        Machine_id = machine_id;
        this.optime = optime;
    }
    private static String getValue(String target) {
        return "";
    }
    /**
     * Builds a record from responseStr by reading fixed token positions, and from context, which
     * is used only to read the stored machine number. The method needs at least 76 tokens, because
     * index 75 is the highest read; fewer tokens throw ArrayIndexOutOfBoundsException, and a null
     * responseStr throws NullPointerException.
     */
    public static Record_Version2 parseData(Context context, String responseStr, String cookie) {
        // Splitting on one space means two adjacent spaces produce an empty token and shift every
        // later index.
        String[] values = responseStr.split(" ");
        // Tokens 3 and 4 are joined, first token first, into one value that is only logged.
        String dataContentCount = values[3] + values[4];
        int contentCount = Utils.hexStringToDecimal(Utils.hexString2Bytes(dataContentCount));
        Log.e(TAG, "dataLength: " + contentCount);
        Utils.decimaToHex(Utils.hexStringToDecimal(values[contentCount + 4]));
        // Tokens 5 to 7 are each converted and the three results concatenated, and the time below
        // uses tokens 8 to 10 the same way; both strings are later split into pairs of two
        // characters.
        String date = Utils.hexStringTo2lengthDecimalStr(values[5]) + Utils.hexStringTo2lengthDecimalStr(values[6]) + Utils.hexStringTo2lengthDecimalStr(values[7]);
        String time = Utils.hexStringTo2lengthDecimalStr(values[8]) + Utils.hexStringTo2lengthDecimalStr(values[9]) + Utils.hexStringTo2lengthDecimalStr(values[10]);
        // Tokens 11 to 16 each hold one single-token field.
        int isSuccess = Utils.hexStringToDecimal(values[11]);
        // The int from the conversion is widened to double, so loss and the three angles never
        // carry a fractional part here.
        double loss = Utils.hexStringToDecimal(values[12]);
        double leftFaceAngle = Utils.hexStringToDecimal(values[13]);
        double rightFaceAngle = Utils.hexStringToDecimal(values[14]);
        double includedAngle = Utils.hexStringToDecimal(values[15]);
        int endFaceQuality = Utils.hexStringToDecimal(values[16]);
        // Two-token fields join the tokens first-token-first before conversion, for example "01"
        // and "2C" become "012C".
        int x_coord_leftX = Utils.hexStringToDecimal(values[17] + values[18]);
        int x_coord_leftTopY = Utils.hexStringToDecimal(values[19] + values[20]);
        int x_coord_leftBottomY = Utils.hexStringToDecimal(values[21] + values[22]);

        int x_coord_rightX = Utils.hexStringToDecimal(values[23] + values[24]);
        int x_coord_rightTopY = Utils.hexStringToDecimal(values[25] + values[26]);
        int x_coord_rightBottomY = Utils.hexStringToDecimal(values[27] + values[28]);

        int y_coord_leftX = Utils.hexStringToDecimal(values[29] + values[30]);
        int y_coord_leftTopY = Utils.hexStringToDecimal(values[31] + values[32]);
        int y_coord_leftBottomY = Utils.hexStringToDecimal(values[33] + values[34]);

        int y_coord_rightX = Utils.hexStringToDecimal(values[35] + values[36]);
        int y_coord_rightTopY = Utils.hexStringToDecimal(values[37] + values[38]);
        int y_coord_rightBottomY = Utils.hexStringToDecimal(values[39] + values[40]);

        // 当前焊接参数
        String currentWeldingParams = values[41] + " " + values[42] + " " + values[43] + " " + values[44] + " " +
                values[45] + " " + values[46] + " " + values[47] + " " + values[48] + " " + values[49] + " " +
                values[50] + " " + values[51] + " " + values[52] + " " + values[53]  + " " + values[54] + " " + values[55] + " " + values[56];
        // 切角检测开关
        int cuttingAngleDetection = Utils.hexStringToDecimal(values[57]);
        // 端面检测开关
        int cuttingFaceDetection = Utils.hexStringToDecimal(values[58]);
        // 自动对焦开关
        int autoFocus = Utils.hexStringToDecimal(values[59]);

        // The twelve tokens 60 to 71 are kept as raw text joined by single spaces, like the
        // sixteen tokens 41 to 56 kept for currentWeldingParams, so neither group is converted.
        String adminMenuParams = values[60] + " " + values[61] + " " + values[62] + " " + values[63] + " " + values[64] + " " +
                values[65] + " " + values[66] + " " + values[67] + " " + values[68] + " " + values[69] + " " +
                values[70] + " " + values[71];

        // Token 72 is a single-token field.
        int batteryVolume = Utils.hexStringToDecimal(values[72]);

        // 2字节长度
        int imgLength = Utils.hexStringToDecimal(values[73] + values[74]);


        // Token 75 is the last one read, so it sets the minimum token count.
        int recorderNumber = Utils.hexStringToDecimal(values[75]);

        // init must run before getString so the preference lookup has the context it needs.
        PreferenceUtil.init(context);
        String machine_no = PreferenceUtil.getString("machine_no", "");
            Log.e(TAG, "date: " + date);
            Log.e(TAG, "time: " + time);

        // The inserts throw StringIndexOutOfBoundsException when date or time is shorter than four
        // characters, and the catch keeps that from aborting the parse.
        try {
            StringBuilder dateBuilder = new StringBuilder(date);
            // Inserting at 4 before 2 keeps index 4 pointing into the original text; inserting at
            // 2 first would move the second separator one place too early.
            dateBuilder.insert(4, "-");
            dateBuilder.insert(2, "-");

            StringBuilder timeBuilder = new StringBuilder(time);
            timeBuilder.insert(4, ":");
            timeBuilder.insert(2, ":");

            // The int 20 is concatenated as text, so date "AABBCC" and time "HHMMSS" give
            // "20AA-BB-CC HH:MM:SS". The time variable itself stays as the six raw characters.
            date = 20 + dateBuilder.toString() + " " + timeBuilder.toString();
        } catch (Exception e) {
            // On failure date keeps its unformatted six-character value, and that unformatted
            // value is what reaches both date and optime.
            e.printStackTrace();
        }

        // A cookie that StringUtils.isEmpty reports as empty is replaced with "" before it is
        // stored in imageData and saveDate.
        if (StringUtils.isEmpty(cookie)) {
            cookie = "";
        }

        // Passes 0 for id and imageTotalFrames, the cookie for imageData and saveDate, "" for
        // type, false for both flags, the stored machine number, and the formatted date for both
        // date and optime.
        return new Record_Version2(0, date, time, isSuccess, loss, leftFaceAngle, rightFaceAngle, includedAngle, endFaceQuality, x_coord_leftX, x_coord_leftTopY, x_coord_leftBottomY, x_coord_rightX, x_coord_rightTopY, x_coord_rightBottomY, y_coord_leftX, y_coord_leftTopY, y_coord_leftBottomY, y_coord_rightX, y_coord_rightTopY, y_coord_rightBottomY, currentWeldingParams, cuttingAngleDetection, cuttingFaceDetection, autoFocus, adminMenuParams, batteryVolume, imgLength, recorderNumber, 0, cookie, cookie, "", false, false, machine_no, date);
    }

    public String getAdminMenuParams() {
        return adminMenuParams;
    }

    public int getAutoFocus() {
        return autoFocus;
    }

    public int getBatteryVolume() {
        return batteryVolume;
    }

    public String getCurrentWeldingParams() {
        return currentWeldingParams;
    }

    public int getCuttingAngleDetection() {
        return cuttingAngleDetection;
    }

    public int getCuttingFaceDetection() {
        return cuttingFaceDetection;
    }

    public String getDate() {
        return date;
    }

    public int getEndFaceQuality() {
        return endFaceQuality;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getImageData() {
        return imageData;
    }

    public int getImageTotalFrames() {
        return imageTotalFrames;
    }

    public int getImgLength() {
        return imgLength;
    }

    public double getIncludedAngle() {
        return includedAngle;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public double getLeftFaceAngle() {
        return leftFaceAngle;
    }

    public double getLoss() {
        return loss;
    }

    public String getMachine_id() {
        return Machine_id;
    }

    public String getOptime() {
        return optime;
    }

    public int getRecorderNumber() {
        return recorderNumber;
    }

    public double getRightFaceAngle() {
        return rightFaceAngle;
    }

    public String getSaveDate() {
        return saveDate;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public int getX_coord_leftBottomY() {
        return X_coord_leftBottomY;
    }

    public int getX_coord_leftTopY() {
        return X_coord_leftTopY;
    }

    public int getX_coord_leftX() {
        return X_coord_leftX;
    }

    public int getX_coord_rightBottomY() {
        return X_coord_rightBottomY;
    }

    public int getX_coord_rightTopY() {
        return X_coord_rightTopY;
    }

    public int getX_coord_rightX() {
        return X_coord_rightX;
    }

    public int getY_coord_leftBottomY() {
        return Y_coord_leftBottomY;
    }

    public int getY_coord_leftTopY() {
        return Y_coord_leftTopY;
    }

    public int getY_coord_leftX() {
        return Y_coord_leftX;
    }

    public int getY_coord_rightBottomY() {
        return Y_coord_rightBottomY;
    }

    public int getY_coord_rightTopY() {
        return Y_coord_rightTopY;
    }

    public int getY_coord_rightX() {
        return Y_coord_rightX;
    }


    /**
     * The boolean flags use isChecked and isUpload as getters, with setChecked and setUpload as
     * their setters.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setAdminMenuParams(String adminMenuParams) {
        this.adminMenuParams = adminMenuParams;
    }

    public void setAutoFocus(int autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setBatteryVolume(int batteryVolume) {
        this.batteryVolume = batteryVolume;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCurrentWeldingParams(String currentWeldingParams) {
        this.currentWeldingParams = currentWeldingParams;
    }

    public void setCuttingAngleDetection(int cuttingAngleDetection) {
        this.cuttingAngleDetection = cuttingAngleDetection;
    }

    public void setCuttingFaceDetection(int cuttingFaceDetection) {
        this.cuttingFaceDetection = cuttingFaceDetection;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEndFaceQuality(int endFaceQuality) {
        this.endFaceQuality = endFaceQuality;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public void setImageTotalFrames(int imageTotalFrames) {
        this.imageTotalFrames = imageTotalFrames;
    }

    public void setImgLength(int imgLength) {
        this.imgLength = imgLength;
    }

    public void setIncludedAngle(double includedAngle) {
        this.includedAngle = includedAngle;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setLeftFaceAngle(double leftFaceAngle) {
        this.leftFaceAngle = leftFaceAngle;
    }

    public void setLoss(double loss) {
        this.loss = loss;
    }

    public void setMachine_id(String machine_id) {
        Machine_id = machine_id;
    }

    public void setOptime(String optime) {
        this.optime = optime;
    }

    public void setRecorderNumber(int recorderNumber) {
        this.recorderNumber = recorderNumber;
    }

    public void setRightFaceAngle(double rightFaceAngle) {
        this.rightFaceAngle = rightFaceAngle;
    }

    public void setSaveDate(String saveDate) {
        this.saveDate = saveDate;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public void setX_coord_leftBottomY(int x_coord_leftBottomY) {
        X_coord_leftBottomY = x_coord_leftBottomY;
    }

    public void setX_coord_leftTopY(int x_coord_leftTopY) {
        X_coord_leftTopY = x_coord_leftTopY;
    }

    public void setX_coord_leftX(int x_coord_leftX) {
        X_coord_leftX = x_coord_leftX;
    }

    public void setX_coord_rightBottomY(int x_coord_rightBottomY) {
        X_coord_rightBottomY = x_coord_rightBottomY;
    }

    public void setX_coord_rightTopY(int x_coord_rightTopY) {
        X_coord_rightTopY = x_coord_rightTopY;
    }

    public void setX_coord_rightX(int x_coord_rightX) {
        X_coord_rightX = x_coord_rightX;
    }

    public void setY_coord_leftBottomY(int y_coord_leftBottomY) {
        Y_coord_leftBottomY = y_coord_leftBottomY;
    }

    public void setY_coord_leftTopY(int y_coord_leftTopY) {
        Y_coord_leftTopY = y_coord_leftTopY;
    }

    public void setY_coord_leftX(int y_coord_leftX) {
        Y_coord_leftX = y_coord_leftX;
    }

    public void setY_coord_rightBottomY(int y_coord_rightBottomY) {
        Y_coord_rightBottomY = y_coord_rightBottomY;
    }

    public void setY_coord_rightTopY(int y_coord_rightTopY) {
        Y_coord_rightTopY = y_coord_rightTopY;
    }

    public void setY_coord_rightX(int y_coord_rightX) {
        Y_coord_rightX = y_coord_rightX;
    }

    /**
     * Returns the class simple name held in TAG.
     */
    public static String getTAG() {
        return TAG;
    }

    /**
     * Lists every instance field, including the whole imageData string, so the output grows with
     * that field.
     */
    @Override
    public String toString() {
        return "Record_Version2{" +
                "id=" + id +
                ", date='" + date + '\'' +
                ", time='" + time + '\'' +
                ", isSuccess=" + isSuccess +
                ", loss=" + loss +
                ", leftFaceAngle=" + leftFaceAngle +
                ", rightFaceAngle=" + rightFaceAngle +
                ", includedAngle=" + includedAngle +
                ", endFaceQuality=" + endFaceQuality +
                ", X_coord_leftX=" + X_coord_leftX +
                ", X_coord_leftTopY=" + X_coord_leftTopY +
                ", X_coord_leftBottomY=" + X_coord_leftBottomY +
                ", X_coord_rightX=" + X_coord_rightX +
                ", X_coord_rightTopY=" + X_coord_rightTopY +
                ", X_coord_rightBottomY=" + X_coord_rightBottomY +
                ", Y_coord_leftX=" + Y_coord_leftX +
                ", Y_coord_leftTopY=" + Y_coord_leftTopY +
                ", Y_coord_leftBottomY=" + Y_coord_leftBottomY +
                ", Y_coord_rightX=" + Y_coord_rightX +
                ", Y_coord_rightTopY=" + Y_coord_rightTopY +
                ", Y_coord_rightBottomY=" + Y_coord_rightBottomY +
                ", currentWeldingParams='" + currentWeldingParams + '\'' +
                ", cuttingAngleDetection=" + cuttingAngleDetection +
                ", cuttingFaceDetection=" + cuttingFaceDetection +
                ", autoFocus=" + autoFocus +
                ", adminMenuParams='" + adminMenuParams + '\'' +
                ", batteryVolume=" + batteryVolume +
                ", imgLength=" + imgLength +
                ", recorderNumber=" + recorderNumber +
                ", imageTotalFrames=" + imageTotalFrames +
                ", imageData='" + imageData + '\'' +
                ", saveDate='" + saveDate + '\'' +
                ", type='" + type + '\'' +
                ", isChecked=" + isChecked +
                ", isUpload=" + isUpload +
                ", Machine_id='" + Machine_id + '\'' +
                ", optime='" + optime + '\'' +
                '}';
    }
}
