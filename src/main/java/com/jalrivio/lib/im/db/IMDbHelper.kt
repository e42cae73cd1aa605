/*
 * Keeps one Room database per user behind a shared singleton. initDb stores the application
 * context, closes a different user's database and builds a file named after the user. getUserDao
 * rebuilds it on demand from the stored context and current user when no instance is held. Queries
 * may run on the main thread, and a version change wipes the data instead of migrating it.
 */
package com.jalrivio.lib.im.db

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.Room
import com.jalrivio.lib.im.db.dao.ImUserDao

class IMDbHelper private constructor() {

    private var currentUser: String? = null
    private var mContext: Context? = null
    private var mDatabase: AppDatabase? = null
    private val mIsDatabaseCreated: MutableLiveData<Boolean> = MutableLiveData()

    val databaseCreatedObservable: LiveData<Boolean>
        get() = mIsDatabaseCreated

    companion object {

        val instance: IMDbHelper by lazy { IMDbHelper() }
        @JvmName("instanceFunction") fun getInstance() = instance
        const val TAG = "DemoDbHelper"
    }

    // close previous database and open a new one.
    fun initDb(context: Context, user: String?) {
        mContext = context.applicationContext
        // A second call for the same user returns without rebuilding, while a different user
        // closes the old database first.
        if (currentUser != null) {
            // user already opens the database.
            if (TextUtils.equals(currentUser, user)) {
                Log.i(TAG, "you have opened the db")
                return
            } else {
                closeDb()
            }
        }
        currentUser = user
        // For user "abc" the file is "em_abc.db"; a null user gives "em_null.db".
        var dbName = "em_$user.db"
        Log.i(TAG, "db name = $dbName")
        mDatabase = Room.databaseBuilder(
            context.applicationContext,
            AppDatabase::class.java,
            dbName
        )
            .allowMainThreadQueries()
            .fallbackToDestructiveMigration()
            .build()
        // postValue lets initDb run off the main thread; observers receive true later, on the main
        // thread.
        mIsDatabaseCreated.postValue(true)
    }

    fun closeDb() {
        if (mDatabase != null) {
            mDatabase!!.close()
            mDatabase = null
        }
        currentUser = null
    }
    
    /**
     * Returns null only when no database is held and initDb never stored a context.
     */
    /** getUserDao in property form, as the profile and recommendation screens read it. */
    val userDao: ImUserDao? @JvmName("userDaoProperty") get() = getUserDao()

    fun getUserDao(): ImUserDao? {
        return if (mDatabase == null) {
            var dbName = "em_$currentUser.db"
            Log.i(TAG, "db name = $dbName")
            if (mContext != null) {
                mDatabase = Room.databaseBuilder(mContext!!, AppDatabase::class.java, dbName)
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build()
            }
            mDatabase?.userDao()
        } else {
            mDatabase?.userDao()
        }
    }
}
