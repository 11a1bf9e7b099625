/*
 * Shows a list of language names from resources and, when one is tapped, passes the matching code
 * from a parallel array to LocaleManager, updates MPApp, asks MPService to reload its history, and
 * restarts MainActivity in a fresh task. Both arrays are loaded in onCreate and must stay
 * index-aligned, because the tapped position indexes the code array directly.
 */
package app.audioservice.Activity

import android.content.Intent
import android.os.Bundle
import android.widget.AdapterView
import app.audioservice.Adapter.LanguageAdapter
import app.audioservice.Base.MPBaseActivity
import app.audioservice.Helper.LocaleManager
import app.audioservice.MPApp
import app.audioservice.MPService
import app.audioservice.MainActivity
import app.audioservice.R
import app.audioservice.databinding.ActivityLanguageBinding

class LanguageActivity : MPBaseActivity() {
    private lateinit var binding: ActivityLanguageBinding
    private lateinit var mLanguagesArray: Array<String>
    /**
     * Read with the same index as mLanguagesArray, so a code array shorter than the name list
     * throws when a name past its end is tapped.
     */
    private lateinit var mLanguagesCodeArray: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLanguageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        hideActionBar()

        val list = binding.languageListView
        val res = resources
        mLanguagesArray = res.getStringArray(R.array.languages_array)
        mLanguagesCodeArray = res.getStringArray(R.array.languages_code_array)
        list.adapter = LanguageAdapter(this, mLanguagesArray)

        list.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, i, _ ->
                LocaleManager.setNewLocale(applicationContext, mLanguagesCodeArray[i])
                MPApp.updateIsArabic(applicationContext)
                refreshList()
                goToMain()
            }

    }

    private fun refreshList() {
        val intent = Intent(MPService.ACTION_RELOAD_HISTORY)
        // Restricting the intent to this app's package means only this app's service can match the
        // reload action.
        intent.setPackage(this.packageName)
        this@LanguageActivity.startService(intent)
    }

    private fun goToMain() {
        // NEW_TASK with CLEAR_TASK removes every activity already in the task, so MainActivity is
        // created from scratch, and finish closes this screen as well.
        val intent = Intent(this, MainActivity::class.java).addFlags(
            Intent
                .FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        startActivity(intent)
        finish()
    }
}
