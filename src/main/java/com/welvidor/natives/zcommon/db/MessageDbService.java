package com.welvidor.natives.zcommon.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.welvidor.natives.zcommon.entity.DBMessage;
import com.welvidor.natives.zcommon.entity.DBPerson;
import com.welvidor.natives.zcommon.entity.MessageInfo;
import com.welvidor.natives.zcommon.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one xUtils DbUtils handle on "imimsgdb" with person and message tables. Every method
 * catches DbException, prints it and returns a default (nothing, null, or 0).
 */
public class MessageDbService {
    private DbUtils mDb;
    private static MessageDbService instance = null;

    public MessageDbService(Context context) {
        // Opens schema version 100 with no upgrade listener. Table creation failures are only
        // logged, so later queries may fail the same way.
        mDb = DbUtils.create(context, "imimsgdb", 100, null);
        mDb.configAllowTransaction(true);
        mDb.configDebug(Log.isDebuggable());
        try {
            mDb.createTableIfNotExist(DBPerson.class);
            mDb.createTableIfNotExist(DBMessage.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance. The first caller's context
     * is kept, and ctx is ignored afterwards.
     */
    public synchronized static MessageDbService getInstance(Context ctx) {
        if (instance == null)
            instance = new MessageDbService(ctx);

        return instance;
    }

    /**
     * 存储消息
     */
    public void saveMessage(MessageInfo msg) {
        try {
            // The person row is stored or refreshed before the message, so dbmsg.person refers to
            // a saved row. The nickname is written only when it differs from the stored one.
            DBPerson person = mDb.findFirst(Selector.from(DBPerson.class).where("id", "=", msg.getUid()));
            if (person != null) {
                if (!person.getNickname().equals(msg.getNickname())) {
                    person.setNickname(msg.getNickname());
                    mDb.update(person);
                }
            } else {
                person = new DBPerson();
                person.setId(msg.getUid());
                person.setNickname(msg.getNickname());
                mDb.save(person);
            }
            DBMessage dbmsg = new DBMessage();
            dbmsg.setId(msg.getMessageId());
            dbmsg.setDate(msg.getSendTime());
            dbmsg.setMsg(msg.getMsg());
            dbmsg.setFromTo(msg.getFromTo());
            dbmsg.setMsgType(msg.getType());
            dbmsg.setGiftId(msg.getGiftId());
            dbmsg.setOwnerId(msg.getOwnerId());
            // Messages with fromTo == 1 are stored already read; every other value starts unread
            // and counts toward the unread totals.
            if (msg.getFromTo() == 1) {
                dbmsg.setHasRead(true);
            } else {
                dbmsg.setHasRead(false);
            }
            dbmsg.person = person;
            mDb.save(dbmsg);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取与某一个人的所有聊天记录，并将未读消息的hasRead置为已读
     *
     * @param personId 用户ID
     */
    public List<DBMessage> getMessageList(int ownerId, int personId) {
        try {
            List<DBMessage> dbmList = mDb.findAll(Selector.from(DBMessage.class)
                    .where(WhereBuilder.b("personId", "=", personId).and("ownerId", "=", ownerId))
                    .orderBy("date", true));
            int unreadCount = 0;
            if (dbmList != null) {
                for (DBMessage dbm : dbmList) {
                    if (!dbm.isHasRead()) {
                        dbm.setHasRead(true);
                        unreadCount++;
                    }
                }
                // Rows are written back only when something changed. updateAll then rewrites
                // hasRead for every row in the list.
                if (unreadCount > 0) {
                    mDb.updateAll(dbmList, "hasRead");
                }
                // No rows gives an empty list; a DbException gives null.
                return dbmList;
            } else {
                dbmList = new ArrayList<DBMessage>();
                return dbmList;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    //存储用户到数据库，用于存储昵称
    public void savePerson(DBPerson person) {
        try {
            mDb.saveOrUpdate(person);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public DBPerson getPerson(int personId) {
        DBPerson person = null;
        try {
            person = mDb.findFirst(Selector.from(DBPerson.class).where("id", "=", personId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return person;
    }

    public DBMessage getMessage(long messageId) {
        DBMessage dbm = null;
        try {
            dbm = mDb.findFirst(Selector.from(DBMessage.class).where("id", "=", messageId));
            // Fetching a single message also marks it read as a side effect.
            if(dbm !=null && !dbm.isHasRead()){
                dbm.setHasRead(true);
                mDb.update(dbm, "hasRead");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dbm;
    }

    public void deleteMessageByMsgId(int ownerId, int msgId) {
        try {
            mDb.delete(DBMessage.class, WhereBuilder.b("id", "=", msgId).and("ownerId", "=", ownerId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteMessageByPersonId(int ownerId, int... personIds) {
        try {
            mDb.delete(DBMessage.class, WhereBuilder.b("personId", "in", personIds).and("ownerId", "=", ownerId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

	/* 消息中心返回列表
	 */
    public List<DbModel> getMessageCenterList(int ownerId) {
        try {
            // One row per conversation partner. unreadCount adds 1 per hasRead = 0 row, so three
            // messages with two unread give 2. The left join keeps messages without a person row,
            // whose nickname is then null.
            List<DbModel> msgCenterList = mDb.findDbModelAll(new SqlInfo("SELECT personId,nickname,sum(case hasRead when 1 then 0 when 0 then 1 end) as unreadCount,msg,msgType,giftId,date FROM message a left outer join person b on a.personId = b.id WHERE ownerId = " + ownerId + " GROUP BY personId ORDER BY date DESC"));
            return msgCenterList;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前用户的未读消息数目
     *
     * @return 未读消息数目
     */
    public int getUnreadCount(int ownerId) {
        int unReadCount = 0;
        try {
            // Only hasRead = 0 rows of this owner are counted, so grouping yields at most one row.
            // No unread rows gives 0.
            List<DbModel> types = mDb.findDbModelAll(Selector.from(DBMessage.class).groupBy("hasRead")
                    .select("count(hasRead) as unReadCount")
                    .where("hasRead", "=", "0").and("ownerId", "=", ownerId));
            if (types != null && types.size() > 0) {
                unReadCount = types.get(0).getInt("unReadCount");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return unReadCount;
    }

    /**
     * 按ownerId获取尚未提交给服务器的消息列表
     */
    public List<DBMessage> getSubmitMessageList(int ownerId) {
        List<DBMessage> messageList = null;
        try {
            // Only rows with ackFlag 0 and fromTo 0 are returned. Null on DbException.
            messageList = mDb.findAll(Selector.from(DBMessage.class).where("ackFlag", "=", 0).and("ownerId", "=", ownerId)
                    .and("fromTo", "=", 0));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageList;
    }

    /**
     * 将传入消息的ackFlag字段更新到数据库，标记为已被服务器收到
     *
     * @param msgList 已被服务器收到的消息列表
     */
    public void SaveMessageSubmitAck(List<DBMessage> msgList) {
        try {
            // Writes only the ackFlag column, so callers must set ackFlag on each item before
            // passing the list.
            mDb.updateAll(msgList, "ackFlag");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
