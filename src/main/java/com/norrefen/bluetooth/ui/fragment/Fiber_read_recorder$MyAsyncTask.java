package com.norrefen.bluetooth.ui.fragment;

import android.os.AsyncTask;
import android.util.Log;

import com.norrefen.bluetooth.bean.Record_Version2;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.database.RecordDB;

class Fiber_read_recorder$MyAsyncTask extends AsyncTask {

    public Fiber_read_recorder$MyAsyncTask(Fiber_read_recorder fragment, String splitArr[], boolean isExistBitmap)  {
        this.fragment = fragment;
        this.splitArr = splitArr;
        this.isExistBitmap = isExistBitmap;
        Log.e(Fiber_read_recorder.TAG, "HEHEHE>>>>>>>>>>>");
    }

    protected Object doInBackground(Object aobj[])
    {
        return parseInBackground();
    }

    protected void onPostExecute(Object obj)
    {
        String s = (String)obj;
        super.onPostExecute(s);
        Log.e(Fiber_read_recorder.TAG, (new StringBuilder()).append(s).append("onPostExecute() execute finish at ").append(System.currentTimeMillis()).toString());
    }

    private void onPostExecute(String s)
    {
        super.onPostExecute(s);
        Log.e(Fiber_read_recorder.TAG, (new StringBuilder()).append(s).append("onPostExecute() execute finish at ").append(System.currentTimeMillis()).toString());
    }

    private String parseInBackground()
    {
        try
        {
            Record_Version2 record = null;
            if (isExistBitmap == true)
            {
                String values[] = Utils.hexString2Binary(splitArr);
                int allblock = Utils.hexStringToDecimal(splitArr[6]);
                int currentBlock = Utils.hexStringToDecimal(splitArr[7]);
                if (currentBlock == 1)
                    fragment.datas.clear();
                fragment.datas.add(values);
                if (allblock != currentBlock)
                    return null;
                byte len[] = null;
                for (int i = 0; i < fragment.datas.size(); i++)
                {
                    String item[] = (String[])fragment.datas.get(i);
                    Log.e(Fiber_read_recorder.TAG, (new StringBuilder()).append(">>> values.length: ").append(item.length).toString());
                    StringBuilder value = new StringBuilder();
                    int k = item.length;
                    for (int l = 0; l < k; l++)
                        value.append((new StringBuilder()).append(item[l]).append(" ").toString());

                    byte bytes[] = Utils.hexString2Bytes(value.toString());
                    Log.e(Fiber_read_recorder.TAG, (new StringBuilder()).append(i).append("bytes: ").append(Utils.print(bytes)).toString());
                    len = Utils.addBytes(len, bytes);
                }

                Log.e(Fiber_read_recorder.TAG, (new StringBuilder()).append(">>>>>>>>> allInBytes: ").append(Utils.print(len)).toString());
                record = Record_Version2.parseData(fragment.mContext, fragment.recorderData, Utils.print(len));
                if (RecordDB.save(fragment.mContext, record))
                {
                    fragment.setMarkReadQuery();
                }
                return null;
            }

                record = Record_Version2.parseData(fragment.mContext, fragment.recorderData, null);
                if (RecordDB.save(fragment.mContext, record))
                    fragment.setMarkReadQuery();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    final Fiber_read_recorder fragment;
    private String splitArr[];
    private boolean isExistBitmap;

}
