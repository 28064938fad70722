/*
 * Stores and restores single Java-serialized objects in the app's private file storage, addressed
 * by file name. init must run before save, load or remove, because each of them uses the stored
 * application context.
 */
package com.wellaria.huolala.lalamoveutil;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * DataSerializer class implements the function of data serialization.
 */
public class DataSerializer
{

	private static Context context;

	public static void init( Context applicationContext )
	{
		context = applicationContext.getApplicationContext();
	}

	/** Serialize an object into a private app file **/
	public static boolean save( Object obj , String pathName )
	{
		FileOutputStream fos = null;
		ObjectOutputStream os = null;
		boolean flag = true;

		try
		{
            // Mode 0 is Context.MODE_PRIVATE, so an existing file of that name is replaced rather
            // than appended to.
            fos = context.openFileOutput(pathName, 0);
			os = new ObjectOutputStream( fos );
			os.writeObject( obj );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			flag = false;
		}
		finally
		{
			// Each close sits in its own try, so a failure in one is printed and the other still
			// runs. That includes a stream that was never opened.
			try
			{
				fos.close();
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			try
			{
				os.close();
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}
		return flag;
	}

	/** Deserialize an object from a private app file **/
	public static Object load( String pathName )
	{
		FileInputStream fis = null;
		ObjectInputStream is = null;
		// Stays null when the file is missing or cannot be read, so callers get null instead of an
		// exception.
		Object obj = null;

		try
		{
            fis = context.openFileInput(pathName);
			is = new ObjectInputStream( fis );
			obj = is.readObject( );
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}
		finally
		{
			try
			{
				fis.close( );
			}
			catch ( Exception e )
			{
				e.printStackTrace( );
			}
			try
			{
				is.close( );
			}
			catch ( Exception e )
			{
				e.printStackTrace( );
			}
		}
		return obj;
	}

	/** Delete a private app file **/
	public static boolean remove( String pathName )
	{
        boolean flag = true;
		try
		{
            context.deleteFile(pathName);
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
            flag = false;
		}
		return flag;
	}
}
