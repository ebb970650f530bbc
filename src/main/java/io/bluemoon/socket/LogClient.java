/*
 * Sends JSON event records to a fixed remote host over TCP, each framed as a 4-byte little-endian
 * length followed by the string's bytes. Public methods such as login, pageEnter, pageExit and
 * trace append records to writeQueue under its lock. The send thread polls every 100 ms and writes
 * the head record once ConnectThread has opened the socket and set initial. After each connect the
 * first record written is built by updateUUID, which reads the Context given to init, so init must
 * be called before a connection opens.
 */
package io.bluemoon.socket;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import io.bluemoon.utils.DeviceID;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class LogClient {
  private static LogClient singleton = null;
  private Socket socket = null;
  private Context context;
  private DataInputStream in = null;
  private DataOutputStream out = null;
  /**
   * Whether the device record was queued for the current connection; ConnectThread resets it so
   * each new socket starts with that record.
   */
  private boolean uuid = false;

  private Lock writeMutex = new ReentrantLock(true);
  /**
   * Pending JSON strings, oldest first; the list itself is the lock for every add and remove.
   */
  private ArrayList<String> writeQueue = new ArrayList<String>();

  /**
   * Set by ConnectThread once streams exist and cleared by the sender on a write error; records
   * are written only while it is true.
   */
  boolean initial = false;

  ConnectThread connectThread = null;

  private Thread recvThread = new Thread() {
    public void run() {
      try {
        while (true) {
          if (initial) {
          }
        }
      } catch (Exception e) {

      }
    }
  };

  private Thread sendThread = new Thread() {
    public void run() {
      while (true) {
        try {
          while (true) {
            if (initial) {
              // UUID 서버에 전송
              if (!uuid) {
                updateUUID();
              }

              // The queue lock is held across the network write, so producers wait until the write
              // ends.
              synchronized (writeQueue) {
                if (writeQueue.size() > 0) {
                  String str = writeQueue.get(0);
                  try {
                    // Length counts bytes of the default-charset encoding, not characters, and is
                    // followed by those same bytes.
                    out.write(IntToByteArray(str.getBytes().length));
                    out.write(str.getBytes());
                    out.flush();
                    // Removed only after a successful flush, so a failed write leaves the record
                    // at the head for retry.
                    writeQueue.remove(0);
                  } catch (IOException e) {
                    // Sending pauses until ConnectThread reopens the socket and sets initial
                    // again.
                    initial = false;
                    connect();
                  }
                }
              }
            }
            // At most one record per 100 ms, so 50 queued records take at least 5 seconds.
            Thread.sleep(100);
          }
        } catch (Exception e) {

        }
      }
    }
  };

  /**
   * Records queued before the socket opens wait in writeQueue.
   */
  private LogClient() {
    connect();
    sendThread.start();
  }

  /**
   * Low byte first. Example: 300 = 0x0000012C gives {0x2C, 0x01, 0x00, 0x00}. The cast keeps only
   * the low 8 bits after each shift, so negative values still give the right top byte.
   */
  static byte[] IntToByteArray(int value) {
    byte[] b = new byte[4];
    b[3] = (byte) ((value & 0xFF000000) >> 24);
    b[2] = (byte) ((value & 0x00FF0000) >> 16);
    b[1] = (byte) ((value & 0x0000FF00) >> 8);
    b[0] = (byte) ((value & 0x000000FF) >> 0);
    return b;
  }

  /**
   * Starts a ConnectThread only when not connected and none is alive, so repeated failures don't
   * start parallel connectors.
   */
  private void connect() {
    if (initial == true) {
      return;
    }
    if (connectThread == null || connectThread.isAlive() == false) {
      connectThread = new ConnectThread();
      connectThread.start();
    }
  }

  /**
   * Clears singleton so the next getInstance builds a new client; an IOException from an earlier
   * close skips the later closes and the reset.
   */
  public void terminate() {
    try {
      if (in != null)     in.close();
      if (out != null)    out.close();
      if (socket != null) socket.close();

      singleton = null;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }


  /**
   * Retries every 3 seconds until a socket opens, then sets the streams and resets uuid before
   * setting initial, so the sender only sees ready streams.
   */
  private class ConnectThread extends Thread {
    public void run() {
      while (true) {
        try {
          InetAddress addr = InetAddress.getByName("203.0.113.67");
          socket = new Socket(addr, 9656);

          in = new DataInputStream(socket.getInputStream());
          out = new DataOutputStream(socket.getOutputStream());
          uuid = false;
          initial = true;
          break;
        } catch (UnknownHostException e) {
        } catch (IOException e) {
        }

        try {
          sleep(1000 * 3);
        } catch (InterruptedException e1) {
        }
      }
    }
  }

  /**
   * The first call constructs the client, which starts connecting and the send thread.
   */
  public static LogClient getInstance() {
    if (singleton == null) {
      singleton = new LogClient();
    }
    return singleton;
  }

  public void init(Context context) {
    this.context = context;
  }

  /**
   * Inserts at index 0 so the device record goes ahead of queued events on a new connection;
   * serial and Android ID fall back to empty strings when they can't be read.
   */
  private void updateUUID() {  // 사용자 정보 서버 전송
    synchronized (writeQueue) {
      try {
        JSONObject obj;
        String packageName;

        String _strUuid = DeviceID.get();
        String _serial = "";

        try {
          _serial = (String) Build.class.getField("SERIAL").get(null);
        } catch (Exception ignored) {
        }

        String _android_id = "";
        try {
          _android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {

        }

        packageName = context.getPackageName();
        // With three or more dot-separated parts only the third is kept: a.b.c.d becomes c;
        // shorter names are sent whole.
        String[] parts = packageName.split("\\.");
        if (parts.length >= 3) {
          packageName = parts[2];
        }

        obj = new JSONObject();

        obj.put("adld", _strUuid);
        obj.put("serial", _serial);
        obj.put("aid", _android_id);
        obj.put("package", packageName);

        writeQueue.add(0, obj.toString());
        uuid = true;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private void SendType(int type) {
    synchronized (writeQueue) {
      try {
        JSONObject obj;
        obj = new JSONObject();
        obj.put("type", type);
        writeQueue.add(obj.toString());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Sent as type 0 with the given value in the social field.
   */
  public void login(String type) {
    synchronized (writeQueue) {
      try {
        JSONObject obj;
        obj = new JSONObject();
        obj.put("type", 0);
        obj.put("social", type);
        writeQueue.add(obj.toString());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Entry times keyed by caller-chosen objects; pageExit consumes each entry once.
   */
  private HashMap<Object, ActivityInfo> _enterMap = new HashMap<Object, ActivityInfo>();

  public void pageEnter(Object key, String activityName) {
    _enterMap.put(key, new ActivityInfo(activityName));

    synchronized (writeQueue) {
      try {
        JSONObject obj;
        obj = new JSONObject();
        obj.put("type", 1);
        obj.put("name", activityName);
        writeQueue.add(obj.toString());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Duration is in tenths of a second: 2350 ms since pageEnter gives 23. Returns the page name, or
   * an empty string with nothing sent if the key was never entered or already exited.
   */
  public String pageExit(Object key) {
    ActivityInfo info = _enterMap.get(key);

    if (info != null) {
      _enterMap.remove(key);
      synchronized (writeQueue) {
        try {
          JSONObject obj;
          obj = new JSONObject();
          obj.put("type", 2);
          obj.put("name", info._activityName);
          obj.put("dt", (System.currentTimeMillis() - info._startDurationTime) / 100);
          writeQueue.add(obj.toString());
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      return info._activityName;
    } else {
      return "";
    }
  }

  public void retention() {
    SendType(4);
  }

  public void trace(String name) {
    synchronized (writeQueue) {
      try {
        JSONObject obj;
        obj = new JSONObject();
        obj.put("type", 5);
        obj.put("name", name);
        writeQueue.add(obj.toString());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private class ActivityInfo {
    public String _activityName;
    public long _startDurationTime;

    public ActivityInfo(String activityName) {
      _activityName = activityName;
      _startDurationTime = System.currentTimeMillis();
    }
  }
}
