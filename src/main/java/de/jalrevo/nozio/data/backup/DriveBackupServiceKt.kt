package de.jalrevo.nozio.data.backup
