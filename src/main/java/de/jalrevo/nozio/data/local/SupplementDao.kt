package de.jalrevo.nozio.data.local

import androidx.room.Dao

@Dao
interface SupplementDao
