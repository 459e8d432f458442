package de.jalrevo.nozio.data.local

import androidx.room.RoomDatabase
import kotlin.reflect.KClass

public class SupplementDao_Impl(
  private val db: RoomDatabase,
) : SupplementDao {
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
