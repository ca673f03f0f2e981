/*
 * Builds one DAO per entity over one shared database for a session. The constructor clones each
 * DAO's config from the master's map, so each session sets its own identity scope of the given
 * type on its copy. It then constructs the DAOs and registers each one under its entity class.
 */
package com.lantabex.xiyou.android.greendao;

import com.elvavio.android.app.model.AdvShowCount;
import com.elvavio.android.app.model.LaunchAppFirstTimeInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The app's DAOs over one database (greenDAO generated code).
 */
public class DaoSession extends AbstractDaoSession {

    private final LaunchAppFirstTimeInfoDao launchAppFirstTimeInfoDao;
    private final AdvShowCountDao advShowCountDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's shared config untouched; initIdentityScope then sets this
        // session's scope on the copy only.
        DaoConfig launchAppFirstTimeInfoDaoConfig = daoConfigMap.get(LaunchAppFirstTimeInfoDao.class).clone();
        launchAppFirstTimeInfoDaoConfig.initIdentityScope(type);
        DaoConfig advShowCountDaoConfig = daoConfigMap.get(AdvShowCountDao.class).clone();
        advShowCountDaoConfig.initIdentityScope(type);

        launchAppFirstTimeInfoDao = new LaunchAppFirstTimeInfoDao(launchAppFirstTimeInfoDaoConfig, this);
        advShowCountDao = new AdvShowCountDao(advShowCountDaoConfig, this);

        // Registering by entity class lets the session's generic methods find the DAO for an
        // object.
        registerDao(LaunchAppFirstTimeInfo.class, launchAppFirstTimeInfoDao);
        registerDao(AdvShowCount.class, advShowCountDao);
    }

    public LaunchAppFirstTimeInfoDao getLaunchAppFirstTimeInfoDao() {
        return launchAppFirstTimeInfoDao;
    }

    public AdvShowCountDao getAdvShowCountDao() {
        return advShowCountDao;
    }
}
