/*
 * Resolves a notebook and the user's note in it from the local greenDAO database. get finds the
 * first notebook of a book type and the first matching note, and creates a note when none exists.
 * getBook looks the notebook up by its code and never creates a note. Both return null when no
 * notebook matches.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.util.Pair;

import com.lorvavo.ysnotesdk.db.NoteBookDbDao;
import com.lorvavo.ysnotesdk.db.NoteDbDao;
import com.lorvavo.ysnotesdk.db.bean.NoteBookDb;
import com.lorvavo.ysnotesdk.db.bean.NoteDb;
import com.lorvavo.ysnotesdk.main.ui.binder.YsNoteBookBean;

import java.util.List;
import java.util.UUID;

public class SelectSpecialNoteUtils {

    public Pair<String, YsNoteBookBean> get(String userId, int bookType) {
        // The notebook is matched on book type alone, not on the user, and the first row wins when
        // several match.
        List<NoteBookDb> bookDbs = GreenDaoUtils.getInstance().getDaoSession()
                .getNoteBookDbDao()
                .queryBuilder()
                .where(NoteBookDbDao.Properties.BookType.eq(bookType))
                .list();
        if (bookDbs.size() > 0) {
            NoteBookDb noteBookDb = bookDbs.get(0);
            YsNoteBookBean bookBean = new YsNoteBookBean(String.valueOf(noteBookDb.getBookId()), noteBookDb.getBookFkcode(),
                    noteBookDb.getBookName(), noteBookDb.getBookIcon(), noteBookDb.getBookType());
            // Notes are matched on book type, user and note type 2, the note type addLocalDb
            // writes, so a note created once is found on later calls.
            List<NoteDb> noteDbs = GreenDaoUtils.getInstance().getDaoSession()
                    .getNoteDbDao()
                    .queryBuilder()
                    .where(NoteDbDao.Properties.BookType.eq(bookBean.getBookType()),
                            NoteDbDao.Properties.UserId.eq(userId),
                            NoteDbDao.Properties.NoteType.eq(2))
                    .list();
            if (noteDbs.size() > 0) {
                return Pair.create(noteDbs.get(0).getNoteId(), bookBean);
            } else {
                // With a notebook but no note, a new note is inserted, so get returns null only
                // when no notebook exists.
                NoteDb noteDb = addLocalDb(userId, bookBean);
                return Pair.create(noteDb.getNoteId(), bookBean);
            }
        }
        return null;
    }

    public Pair<NoteDb, YsNoteBookBean> getBook(String userId, String bookId) {
        List<NoteBookDb> bookDbs = GreenDaoUtils.getInstance().getDaoSession()
                .getNoteBookDbDao()
                .queryBuilder()
                .where(NoteBookDbDao.Properties.BookFkcode.eq(bookId))
                .list();
        if (bookDbs.size() > 0) {
            NoteBookDb noteBookDb = bookDbs.get(0);
            YsNoteBookBean bookBean = new YsNoteBookBean(String.valueOf(noteBookDb.getBookId()), noteBookDb.getBookFkcode(),
                    noteBookDb.getBookName(), noteBookDb.getBookIcon(), noteBookDb.getBookType());
            List<NoteDb> noteDbs = GreenDaoUtils.getInstance().getDaoSession()
                    .getNoteDbDao()
                    .queryBuilder()
                    .where(NoteDbDao.Properties.BookType.eq(bookBean.getBookType()),
                            NoteDbDao.Properties.UserId.eq(userId),
                            NoteDbDao.Properties.NoteType.eq(2))
                    .list();
            if (noteDbs.size() > 0) {
                return Pair.create(noteDbs.get(0), bookBean);
            } else {
                // Unlike get, a missing note gives a pair with a null first element instead of a
                // new row.
                return Pair.create(null, bookBean);
            }
        }
        return null;
    }

    private NoteDb addLocalDb(String userId, YsNoteBookBean bookBean) {
        // A random UUID becomes the note id and also names the save path.
        String noteId = UUID.randomUUID().toString();
        NoteDb noteDb = new NoteDb();
        noteDb.setUserId(userId);
        noteDb.setNoteId(noteId);
        noteDb.setBookId(bookBean.getBookId());
        noteDb.setBookType(bookBean.getBookType());
        noteDb.setCodeType(1);
        // Creation and update times are stored in Unix seconds, not milliseconds.
        noteDb.setCreateDate(System.currentTimeMillis() / 1000);
        // The title is the book name after a fixed prefix.
        noteDb.setTitle("我的" + bookBean.getName());
        noteDb.setDataPath(SmartPenModuleUtils.getInstance().getNoteSavePath(noteId));
        noteDb.setUpdate(System.currentTimeMillis() / 1000);
        noteDb.setIsSync(false);
        noteDb.setNoteType(2);
        GreenDaoUtils.getInstance().getDaoSession().getNoteDbDao().insert(noteDb);
        return noteDb;
    }

}
