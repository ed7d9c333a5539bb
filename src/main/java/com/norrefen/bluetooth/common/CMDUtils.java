/*
 * Converts the device-information record in both directions. One method reads it out of a response
 * that has been split into one hex string per byte. The other builds the 0x6A
 * set-device-information frame from the record. Reading takes fields from fixed positions. Writing
 * joins the header, length, control word and data, then passes the whole frame to Utils.crc16.
 * Both methods rely on Utils for the hex conversions.
 */
package com.norrefen.bluetooth.common;

import com.norrefen.bluetooth.bean.Knife_DeviceInfoBean;

public class CMDUtils {
    /**
     * Needs at least 29 entries, and shorter arrays throw ArrayIndexOutOfBoundsException. Entries
     * 13 to 24 hold the machine number, entries 25 and 26 hold the blade life, and entries 27 and
     * 28 hold single-byte fields.
     */
    public static Knife_DeviceInfoBean readDeviceInfoBeanFromBytes(String res[]) {
        Knife_DeviceInfoBean mKnife_DeviceInfoBean = new Knife_DeviceInfoBean();
        StringBuffer numBuf = new StringBuffer();
        for (int i = 13; i <= 24; i++) {
            numBuf.append(res[i]);
        }
        String machine_no = Utils.hexStringToMachineNo(Utils.hexStringToByteArray(numBuf.toString()));
        int sliding = Utils.hexStringToDecimal(Utils.hexString2Bytes(res[27]));
        int work_model_value = Utils.hexStringToDecimal(Utils.hexString2Bytes(res[28]));

        //0x6C，P21,P22
        int blade_life = Utils.hexStringToDecimal(Utils.hexString2Bytes(res[26] + res[25]));
        mKnife_DeviceInfoBean.setP9_20_machine_No(machine_no);
        mKnife_DeviceInfoBean.setP23_slidingDiscriminant(sliding);
        mKnife_DeviceInfoBean.setP24_work_model_value(work_model_value);
        mKnife_DeviceInfoBean.setP21_22_blade_life(blade_life);
        return mKnife_DeviceInfoBean;
    }

    public static byte[] setBytesFromDeviceInfoBean(Knife_DeviceInfoBean mKnife_DeviceInfoBean) {

        String machineNo = mKnife_DeviceInfoBean.getP9_20_machine_No();

        //计算最终的字节长度
        byte[] machineNoArray = Utils.hexString2Bytes(Utils.binary(machineNo.getBytes(), 16));//应答机器序列号

        byte[] head = new byte[]{0x7E, 0x7E, (byte) 0xfc};
        // Eight zero bytes open the data block, ahead of the serial number.
        byte[] unuse = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};

        int sliding = mKnife_DeviceInfoBean.getP23_slidingDiscriminant();
        int work_model_value = mKnife_DeviceInfoBean.getP24_work_model_value();

        int blade_life = mKnife_DeviceInfoBean != null ? mKnife_DeviceInfoBean.getP21_22_blade_life() : 0;

        byte[] byte23_slidingDiscriminant = new byte[]{Utils.decimaToHex(sliding)};
        byte[] byte24_work_model_value = new byte[]{Utils.decimaToHex(work_model_value)};


        byte[] dataArrayPart21 = Utils.decimaToHexArrayHightLow(blade_life);

        byte[] dataArray = Utils.addBytesMergerAll(unuse, machineNoArray, dataArrayPart21, byte23_slidingDiscriminant, byte24_work_model_value);


        // The length counts the data plus the single control-word byte. The same rule gives
        // 0x00,0x01 in the bare query frames of CMD.
        byte[] otherArray = Utils.decimaToHexArray(dataArray.length + 1);

        byte control_worword[] = new byte[]{0x6a};

        final byte[] finalArray1 = Utils.addBytesMergerAll(head, otherArray, control_worword, dataArray);

        // The returned frame is whatever Utils.crc16 produces from the full header, length,
        // control word and data.
        return Utils.crc16(finalArray1);


    }

}
