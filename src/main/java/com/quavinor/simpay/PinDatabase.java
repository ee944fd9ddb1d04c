/*
 * Stores prepaid PINs in an SQLite file "batch.db" (version 1) with two tables: ProductBatch for
 * unsold PINs carrying a status column, and SoldPin for sold PINs with sale dates. open() must be
 * called before any other method, since database stays null until then. The helper is static, so
 * closeAll closes the helper from the most recent open() on any instance. Query methods return
 * cursors already moved to the first row, and the caller owns and closes them. The transaction
 * methods wrap SQLiteDatabase's begin, mark-successful and end sequence.
 */
package com.quavinor.simpay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class PinDatabase {
	
  private Context context = null;
  private SQLiteDatabase database = null;
  private static PinDbHelper helper;

  private static class PinDbHelper extends SQLiteOpenHelper {
		
    @Override
    public void onCreate(SQLiteDatabase database) {     
    	
      // Column names are spelled termianlID, expirtyDate and statues, and every query and
      // ContentValues key must use these exact spellings.
      String sql = "CREATE TABLE ProductBatch (" + "_id INTEGER PRIMARY KEY," 
          + "productName TEXT," + 
    		  "amount TEXT," + 
          "pin TEXT," + "transNo TEXT," + "pinSerial TEXT," + "termianlID TEXT,"
    		  + "refNo TEXT," + "pinBatch TEXT," + "expirtyDate TEXT," 
          + "statues TEXT," 
          + "customer1 TEXT," 
          + "customer2 TEXT"      
          + ")";

      database.execSQL(sql);
      
      sql = "CREATE TABLE SoldPin (" + "_id INTEGER PRIMARY KEY," 
          + "productName TEXT," + "amount TEXT," + 
          "pin TEXT," + "transNo TEXT," + "pinSerial TEXT," + "termianlID TEXT,"
          + "refNo TEXT," + "pinBatch TEXT," + "expirtyDate TEXT,"            
          + "statues TEXT,"
          + "customer1 TEXT," 
          + "customer2 TEXT,"            
          + "soldDate TEXT," + "compDate DATETIME," + "reprint TEXT" 
          + ")";

      database.execSQL(sql);
      
    } // onCreate

    @Override
    public void onUpgrade(SQLiteDatabase database, int arg1, int arg2) {
    	
      database.execSQL("DROP TABLE IF EXISTS notes");
      onCreate(database);
    } // onUpgrade

    PinDbHelper(Context context) {
      super(context, "batch.db", null, 1);
    } 
    
  } 
  
  public PinDatabase(Context context) {
    this.context = context;
  }
  
  /**
   * Returns true only when ProductBatch holds at least one row with the given pin.
   */
  public boolean pinExists(String pin) {
	         
	     // Runs a DISTINCT query bound on pin. moveToFirst returns true only if at least one row
	     // matched.
	     Cursor c = database.query(true, "ProductBatch", null, "pin=?", new String[]{pin}, null, null,
	        null, null);
	         
	         if (c != null) {
	            //Move to first element in the cursor
	            return c.moveToFirst();
	         }
	         else return false;
	}
 
  /**
   * Returns one row per productName and amount pair, with its count. Example: three rows
   * ("X","10") and one row ("X","20") give Count 3 and Count 1. Any exception returns null.
   */
  public Cursor getBatchSummary() {
    
    Cursor c = null;
    
    try {
      c = 
          database.rawQuery(
            "SELECT COUNT(*) AS Count,productName,amount FROM ProductBatch"
              + " GROUP BY productName,amount", 
            null);
    
      if (c != null) {
        //Move to first element in the cursor
        c.moveToFirst();
      }
    }
    catch(Exception e) { 
      
        return null;
    }
     
    return c;
  }
  
  /**
   * Both bounds are inclusive. Because compDate is compared with SQLite ordering rules, stat and
   * end must use the same format that insertPin writes.
   */
  public Cursor getSoldPinsBetween(String stat, String end) {
	         
    Cursor c = database.query(true, "SoldPin", null, 
        "compDate>=? and compDate<=?",
          new String[]{stat, end}, null, null, null, null);
	         
	         if (c != null) {
	            //Move to first element in the cursor
	            c.moveToFirst();
	            return c;
	         }
	         else return null;
	}
  
  /**
   * Same grouping as getBatchSummary, limited to SoldPin rows whose compDate is in the inclusive
   * range. It returns null on any exception.
   */
  public Cursor getSoldSummaryBetween(String stat, String end) {
	         
    Cursor c = null;
    
    try {     
        c = database.rawQuery("SELECT COUNT(*) AS Count,productName,amount FROM SoldPin " +
        		" WHERE compDate>=? and compDate<=? GROUP BY productName,amount", 
              new String[]{stat, end});
	         
        if (c != null) {
	            //Move to first element in the cursor
	            c.moveToFirst();
	            return c;
	         }
	         else return null;
      }
    catch(Exception e) { 
      
      return null;
    }
	}
  
  /**
   * Changes every ProductBatch row with status "L" to "A" and returns the number of rows changed.
   * Rows with status "M" are left as they are.
   */
  public int releaseLockedPins() {

    ContentValues cv = new ContentValues(); 
    cv.put("statues", "A");

   int rowsUpdated = database.update("ProductBatch", //Name of table
       cv, "statues=?", new String[] {"L"});
   return rowsUpdated;
	   
  }
  
  /**
   * Data must have at least 10 elements. Indexes 0 to 6, 8 and 9 are read, and index 7 is not. A
   * sold PIN goes to SoldPin with soldDate and compDate and no status. An unsold PIN goes to
   * ProductBatch with status "M" when reservePin is set, otherwise "L".
   */
  public long insertPin(Context context, String productName, 
      String amount, String[] Data, 
      boolean sold, boolean reservePin) { 
    
    ContentValues cv = new ContentValues();  
    cv.put("productName", productName);
    cv.put("amount", amount); 
    
    cv.put("pin", Data[0]);
    cv.put("transNo", Data[1]); 
    cv.put("pinSerial", Data[2]);
    cv.put("pinBatch", Data[3]); 
    cv.put("expirtyDate", Data[4]);
    
    cv.put("termianlID", Data[5]); 
    cv.put("refNo", Data[6]);
        
    cv.put("customer1", Data[8]);
    cv.put("customer2", Data[9]);
    
    if (sold) {
      
      cv.put("soldDate", AppUtils.formatDate(context, true, true));
      cv.put("compDate", AppUtils.formatDate(context, true, false)); 
    }
    else {
      if (reservePin)
        cv.put("statues", "M");
      else 
      cv.put("statues", "L");
    }
    
    long ID = database.insert(sold?"SoldPin":"ProductBatch", "_id", cv);
    if (ID != -1L) {         
      return ID;
    }    
    
    // A failed insert (insert returns -1) stores keyLOCK as "1" and calls applyLock before
    // returning -1.
    AppUtils.pref(context, "keyLOCK", "1", false);
    AppUtils.applyLock(context); 
    return -1;     
    
  }
	 
  public void open() {    
    helper = new PinDbHelper(context);
    database = helper.getWritableDatabase();
    
  }
  
	public static void closeAll()
	{
		helper.close();
	}
	
	/**
	 * Use as begin, markTransactionSuccessful, endTransaction. Calling endTransaction without
	 * marking success rolls back every insert and update made since begin.
	 */
	public void beginTransaction() {
		database.beginTransaction();
	}
	
	public void endTransaction() {
		database.endTransaction();
	}
	
	public void markTransactionSuccessful() {
		database.setTransactionSuccessful();
	}
  
}
