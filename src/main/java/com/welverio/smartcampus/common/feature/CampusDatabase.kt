/*
 * Defines the app's Room database over six entity tables at schema version 4 and hands out one
 * shared instance of it. getInstance builds the database lazily on the first call. A volatile
 * field plus a synchronized re-check makes concurrent first callers still produce a single
 * instance. Callers then reach the data only through the three DAO accessors. An on-disk file at
 * version 1, 2 or 3 is upgraded by running the registered migrations in sequence up to 4.
 */
package com.welverio.smartcampus.common.feature

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.welverio.smartcampus.common.feature.contacts.ContactsDao
import com.welverio.smartcampus.common.feature.dynamic.DynamicDao
import com.welverio.smartcampus.common.feature.user.UserDao
import com.welverio.smartcampus.common.feature.user.response.TeacherBean
import com.welverio.smartcampus.common.feature.user.response.UserToken

/**
 * @description 本地缓存
 */
@Database(entities = [(UserToken::class), (TeacherBean::class), (ClassBean::class),
    (GradeBean::class), (ContactsBean::class), (DynamicBean::class)], version = 4, exportSchema = false)
abstract class CampusDatabase : RoomDatabase() {

    abstract fun createLoginDao(): UserDao
    abstract fun createContactsDao(): ContactsDao
    abstract fun createDynamicDao(): DynamicDao

    companion object {
        private const val DATABASE_NAME = "smart_campus.db"
        /**
         * Volatile so that a thread reading it outside the lock sees an instance published by
         * another thread.
         */
        @Volatile
        private var instance: CampusDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): CampusDatabase =
            instance ?: synchronized(this) {
                // Migrations are built inside the lock, so only while no instance exists yet; the
                // NOT NULL column needs DEFAULT 0 so that existing rows get a value.
                val MIGRATION_1_2 = object : Migration(1, 2) {
                    override fun migrate(database: SupportSQLiteDatabase) {
                        database.execSQL("ALTER TABLE UserToken  ADD COLUMN agentid INTEGER NOT NULL DEFAULT 0")
                    }
                }
                // SQLite cannot change a table's primary key in place, so TeacherBean is rebuilt:
                // create a copy keyed on userId, copy the rows, drop the old table, then rename
                // the copy.
                val MIGRATION_2_3 = object : Migration(2, 3) {
                    override fun migrate(database: SupportSQLiteDatabase) {
                        database.execSQL("CREATE TABLE IF NOT EXISTS `TeacherBean_new` (`gradeId` TEXT NOT NULL, `createTime` TEXT NOT NULL, `schoolName` TEXT NOT NULL, `schoolId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `name` TEXT NOT NULL, `isAdmin` INTEGER NOT NULL, `userId` INTEGER NOT NULL, PRIMARY KEY(`userId`))")
                        database.execSQL("INSERT INTO TeacherBean_new (gradeId, createTime, schoolName, schoolId, id, name, isAdmin, userId) SELECT gradeId, createTime, schoolName, schoolId, id, name, isAdmin, userId FROM TeacherBean")
                        database.execSQL("DROP TABLE TeacherBean")
                        database.execSQL("ALTER TABLE TeacherBean_new RENAME TO TeacherBean")
                    }
                }
                val MIGRATION_3_4 = object : Migration(3, 4) {
                    override fun migrate(database: SupportSQLiteDatabase) {
                        database.execSQL("ALTER TABLE UserToken  ADD COLUMN ruserId  INTEGER NOT NULL DEFAULT 0 ")
                    }
                }

                // 加锁后再次检查，避免重复创建
                instance ?: Room.databaseBuilder(context, CampusDatabase::class.java, DATABASE_NAME)
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
                    .build().also { instance = it }
            }
    }
}
