/*
 * Keeps the users of the last login in a SQLite table keyed by documento, with the logged one
 * flagged. persisteLogin swaps the whole table inside one transaction.
 */
package br.com.lannevio.persistencia.dao

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import br.com.lannevio.login.LoginParsedTO

/** The stored login: its users, the logged one marked. */
class UsuarioDAO(context: Context) : SQLiteOpenHelper(context, "usuario.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE usuario (documento TEXT PRIMARY KEY, nome TEXT, id_plano TEXT, logado INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Replaces the stored login with this one. */
    fun persisteLogin(login: LoginParsedTO) {
        writableDatabase.use { db ->
            db.beginTransaction()
            try {
                // The delete is inside the transaction, so a failed insert rolls it back too and
                // leaves the old login in place.
                db.delete("usuario", null, null)
                for (usuario in login.usuarios) {
                    val values = ContentValues()
                    values.put("documento", usuario.documento)
                    values.put("nome", usuario.nome)
                    values.put("id_plano", usuario.idPlano)
                    // This compares identity, not equality: a user is marked only if it is the
                    // very object held in usuarioLogado. The flag is stored as 1 or 0.
                    values.put("logado", usuario === login.usuarioLogado)
                    // Two users with the same documento break the primary key, which makes
                    // insertOrThrow throw and rolls back the whole replacement.
                    db.insertOrThrow("usuario", null, values)
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }
}
