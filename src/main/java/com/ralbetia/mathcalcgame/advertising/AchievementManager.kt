/*
 * Tracks which achievements the player has earned, which ones are still flagged as new, and a
 * statistics object holding a consecutive-day counter, all kept in memory between load() and
 * save(). load() must run first because the achievement map and statistics are lateinit, and
 * getAchievementItems() reads the new-achievement map with !!. Game results come in through
 * updateAchievements() and updateGameStatistics(), and toggles arrive via onOptionChanged().
 * getAchievementItems() turns the current state into view models for display. save() writes all
 * three objects back under the same preference keys that load() reads.
 */
package com.ralbetia.mathcalcgame.advertising

import android.content.Context
import android.preference.PreferenceManager
import androidx.databinding.ObservableArrayList
import com.ralbetia.mathcalcgame.R
import com.ralbetia.mathcalcgame.listeners.OnToggleListener
import com.ralbetia.mathcalcgame.models.GameStatistics
import com.ralbetia.mathcalcgame.models.RecordsStorage
import com.ralbetia.mathcalcgame.utils.DateUtils
import com.ralbetia.mathcalcgame.view_models.AchievementItemViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

class AchievementManager(val context: Context) : OnToggleListener {
    /**
     * Maps an achievement id, which is a resolved string resource, to whether it is obtained;
     * load() fills it.
     */
    private lateinit var achievements: HashMap<String, Boolean>
    private lateinit var stat: GameStatistics
    /**
     * Ids flagged as newly earned; only entries whose value is true count as new in
     * countNewAchievements() and isNewAchievement().
     */
    private var newAchievements: HashMap<String, Boolean>? = null

    private fun addMissingAchievements(){
        // Defaults are added only when nothing was stored; a stored non-empty map is kept as it
        // is, so ids missing from it are not added here.
        if(achievements.isEmpty()){
            val achievementKeys = arrayOf(
                R.string.achievement_played_3_days,
                R.string.achievement_played_10_days,
                R.string.achievement_played_30_days,
                R.string.achievement_exp_100k,
                R.string.achievement_exp_1kk,
                R.string.achievement_exp_10kk,
                R.string.achievement_daily_record,
                R.string.achievement_world_record,
                R.string.achievement_fill_records,
                R.string.achievement_score_100k)

            for(key in achievementKeys){
                val achievementId = this.getStringById(key)

                if(!achievements.containsKey(achievementId)){
                    achievements[achievementId] = false
                }
            }
        }
    }

    private fun loadBooleanMap(key: String): HashMap<String, Boolean> {
        val storage = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "")

        // A missing key gives "" and a stored JSON null gives "null"; both produce an empty map
        // instead of being parsed.
        return if(storage == "" || storage == "null"){
            hashMapOf()
        } else {
            val objectType = object : TypeToken<HashMap<String, Boolean>>() {}.type
            Gson().fromJson(storage, objectType)
        }
    }

    override fun onOptionChanged(achievementId: String, value: Boolean) {
        // An id not yet in the map counts as previously unobtained.
        var initialValue: Boolean? = false

        if(achievements.containsKey(achievementId)) {
            initialValue = achievements[achievementId]
        }

        achievements[achievementId] = value

        val newAchievementsMap = newAchievements

        // Only a change from not obtained to obtained is recorded as new: false to true adds the
        // id, while true to true, or any change to false, does not.
        if(newAchievementsMap != null && initialValue != true && value){
            newAchievementsMap[achievementId] = value
        }
    }

    fun release(){
    }

    private fun getStringById(id: Int): String {
        return context.getString(id)
    }

    fun updateAchievements(recordsStorage: RecordsStorage?, scoresStorage: HashMap<String, Long>, score: Long){
        // Both are filtered copies taken before the loop, so writing into achievements during
        // iteration does not disturb it, and the obtained set records what was earned before this
        // call.
        val unobtainedAchievements = achievements.filter { !it.value }
        val obtainedAchievements = achievements.filter { it.value }

        for(achievement in unobtainedAchievements) {
            when (achievement.key) {
                this.getStringById(R.string.achievement_played_3_days) -> unlockIfCounterReached(
                    achievement.key,
                    stat,
                    3
                )
                this.getStringById(R.string.achievement_played_10_days) -> unlockIfCounterReached(
                    achievement.key,
                    stat,
                    10
                )
                this.getStringById(R.string.achievement_played_30_days) -> unlockIfCounterReached(
                    achievement.key,
                    stat,
                    30
                )
                // These thresholds are strict, so a stored value of exactly 100000 does not unlock
                // while 100001 does; these branches can also write false back.
                this.getStringById(R.string.achievement_exp_100k) -> achievements[achievement.key] =
                    scoresStorage.isNotEmpty() && scoresStorage.any { it.value > 100000 }
                this.getStringById(R.string.achievement_exp_1kk) -> achievements[achievement.key] =
                    scoresStorage.isNotEmpty() && scoresStorage.any { it.value > 1000000 }
                this.getStringById(R.string.achievement_exp_10kk) -> achievements[achievement.key] =
                    scoresStorage.isNotEmpty() && scoresStorage.any { it.value > 10000000 }
                // Unlocks from this game's score (100000 or more) or from any stored record at
                // that level; with no records the entry is left unchanged.
                this.getStringById(R.string.achievement_score_100k) -> if (score >= 100000) {
                    achievements[achievement.key] = true
                } else {
                    var unlocked: Boolean? = null
                    val records = recordsStorage?.records

                    if (records != null) {
                        unlocked = records.any { it.score >= 100000 }
                    }

                    if (unlocked != null && unlocked) {
                        achievements[achievement.key] = true
                    }
                }

                // Unlocks when some difficulty has at least 10 stored records, e.g. 10 on one
                // difficulty and 9 on every other still unlocks; a null records list leaves the
                // value unchanged.
                this.getStringById(R.string.achievement_fill_records) -> {
                    var unlocked: Boolean? = null
                    val records = recordsStorage?.records

                    if (records != null) {
                        unlocked = records.groupBy { it.difficulty }.any { it.value.size >= 10 }
                    }

                    if (unlocked != null) {
                        achievements[achievement.key] = unlocked
                    }
                }
            }
        }

        // Every id not obtained before this call is copied with its current value, whether or not
        // it unlocked now; copied false entries are not counted as new.
        val newItems = achievements.filter { !obtainedAchievements.keys.contains(it.key) }

        if(newAchievements != null) {
            for (newItem in newItems) {
                newAchievements!![newItem.key] = newItem.value
            }
        }
    }

    /**
     * Returns the count as text, giving "0" when the map is null or empty; entries whose value is
     * false are not counted.
     */
    fun countNewAchievements(): String {
        val newAchievementsMap = newAchievements

        if(newAchievementsMap != null) {
            if (newAchievementsMap.isNotEmpty()) {
                val newUnlocked = newAchievementsMap.filter { it.value }

                return newUnlocked.count().toString()
            }
        }

        return "0"
    }

    fun load(){
        achievements = loadBooleanMap("ACHIEVEMENTS_STORAGE")

        // Runs before newAchievements is loaded and touches only achievements.
        addMissingAchievements()

        newAchievements = loadBooleanMap("MESSAGES_STORAGE")

        val statisticsStorage = PreferenceManager.getDefaultSharedPreferences(context).getString("STATISTICS_STORAGE", "")

        stat = if(statisticsStorage == "" || statisticsStorage == "null"){
            // Without stored statistics, a fresh instance is created by reflection, which needs a
            // public no-argument constructor.
            GameStatistics::class.java.newInstance()
        } else {
            val objectType = object : TypeToken<GameStatistics>() {}.type
            Gson().fromJson(statisticsStorage, objectType)
        }
    }

    fun save(){
        ObjectPreferences().saveObject(context,"ACHIEVEMENTS_STORAGE",achievements)
        ObjectPreferences().saveObject(context,"MESSAGES_STORAGE",newAchievements)
        ObjectPreferences().saveObject(context,"STATISTICS_STORAGE",stat)
    }

    fun removeNewAchievement(messageId: String){
        if(newAchievements != null){
            newAchievements!!.remove(messageId)
        }
    }

    fun isNewAchievement(key: String): Boolean {
        // True only when the id is stored with the value true.
        return newAchievements != null && newAchievements!!.containsKey(key) && newAchievements!![key] == true
    }

    private fun unlockIfCounterReached(achievementId: String, statistics: GameStatistics, limit: Long){
        // Only ever sets true, so a later drop in the counter does not take back an earned
        // achievement.
        if(statistics.continuousCounter>=limit){
            achievements[achievementId] = true
        }
    }

    fun getAchievementItems(): ObservableArrayList<AchievementItemViewModel> {
        val items = ObservableArrayList<AchievementItemViewModel>()

        // Built with hashMapOf, so items come out in hash order rather than the order listed here.
        val itemsDatabase = hashMapOf(
            this.getStringById(R.string.achievement_played_3_days) to AchievementItemViewModel(context.getString(R.string.playing_3_days),R.drawable.medal_1_2,R.drawable.medal_template_1, false),
            this.getStringById(R.string.achievement_played_10_days) to AchievementItemViewModel(context.getString(R.string.playing_10_days),R.drawable.medal_1_3,R.drawable.medal_template_1, false),
            this.getStringById(R.string.achievement_played_30_days) to AchievementItemViewModel(context.getString(R.string.playing_30_days),R.drawable.medal_1_4,R.drawable.medal_template_1, false),
            this.getStringById(R.string.achievement_exp_100k) to AchievementItemViewModel(context.getString(R.string.gain_100k_exp),R.drawable.medal_2_1,R.drawable.medal_template_2, false),
            this.getStringById(R.string.achievement_exp_1kk) to AchievementItemViewModel(context.getString(R.string.gain_1kk_exp), R.drawable.medal_2_2, R.drawable.medal_template_2, false),
            this.getStringById(R.string.achievement_exp_10kk) to AchievementItemViewModel(context.getString(R.string.gain_10kk_exp),R.drawable.medal_2_3,R.drawable.medal_template_2, false),
            this.getStringById(R.string.achievement_daily_record) to AchievementItemViewModel(context.getString(R.string.make_daily_record), R.drawable.medal_3_1, R.drawable.medal_template_3, false),
            this.getStringById(R.string.achievement_world_record) to AchievementItemViewModel(context.getString(R.string.make_world_record),R.drawable.medal_3_2,R.drawable.medal_template_3, false),
            this.getStringById(R.string.achievement_fill_records) to AchievementItemViewModel(context.getString(R.string.fill_records_table),R.drawable.medal_3_3,R.drawable.medal_template_3, false),
            this.getStringById(R.string.achievement_score_100k) to AchievementItemViewModel(context.getString(R.string.get_100k_one_game),R.drawable.medal_3_4,R.drawable.medal_template_3, false))

        for(item in itemsDatabase){
            // id and obtained are set only for ids present in achievements; other items keep
            // obtained false and get no id here.
            if(achievements.containsKey(item.key)){
                item.value.obtained = achievements[item.key]!!
                item.value.id = item.key
            }

            // Depends on load() having set newAchievements; otherwise this !! throws.
            if(newAchievements!!.containsKey(item.key)){
                item.value.newAchievement = newAchievements!![item.key]!!
            }

            items.add(item.value)
        }

        return items
    }

    fun updateGameStatistics(statistics: GameStatistics? = null){
        // When an argument is passed, that object is updated and this.stat is left untouched.
        val localStatistics: GameStatistics = statistics ?: this.stat

        val currentDate = Date()
        val lastPlayed = Date(localStatistics.lastFinishedGameDate)

        val now = DateUtils.startOfDay(currentDate)
        val lastGame = DateUtils.startOfDay(lastPlayed)

        // lastPlayed was captured above, so overwriting the timestamp here does not affect the day
        // comparison.
        localStatistics.lastFinishedGameDate = currentDate.time

        val daysBetweenGames = DateUtils.daysBetween(lastGame,now)

        // A result of 1 increments the counter (2 becomes 3), anything above 1 resets it to 0, and
        // 0 or a negative result leaves it unchanged.
        if(daysBetweenGames == 1L) {
            localStatistics.continuousCounter += 1
        } else if(daysBetweenGames > 1L) {
            localStatistics.continuousCounter = 0
        }
    }

    fun addNewAchievement(messageId: String) {
        // Creates the map on first use, so an id can be flagged even before load() has run.
        if(newAchievements == null){
            newAchievements = hashMapOf()
        }

        newAchievements!![messageId] = true
    }
}
