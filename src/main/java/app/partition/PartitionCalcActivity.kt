/*
 * Turns a size typed by the user into an allocated size for the file system picked in a spinner,
 * and shows the result in a dialog. onCreate applies the theme, records the launch and shows any
 * startup dialogs, then binds the views and connects the button and spinner listeners. The spinner
 * listener writes the chosen name into fileSystem. The button listener reads that name together
 * with the parsed input and passes both to calcAllocatedSize. Menu items save a theme or language
 * choice, then either recreate the activity or open it again.
 */
package app.partition

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.rating.AppHelper
import app.rating.DialogHelper
import app.rating.LanguageHelper
import app.rating.Prefs
import app.rating.RatePrompt
import app.rating.ThemeHelper
import cmp.apps.partitioncalculator.free.R
import com.google.android.material.snackbar.Snackbar
import kotlin.math.ceil

open class PartitionCalcActivity : AppCompatActivity() {

    private lateinit var contextView: View
    private lateinit var sizeInput: EditText
    private lateinit var calculateButton: Button
    private lateinit var fileSystemSpinner: Spinner
    /**
     * Stays null until the spinner reports a selection, and becomes an empty string after
     * onNothingSelected. In calcAllocatedSize an empty string falls through to a result of 0.
     */
    private var fileSystem: String? = null
    private var targetSize: Int = 0

    // 文件系统选择监听器
    private val fileSystemListener = object: AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, v: View?, idx: Int, id: Long) {
            fileSystem = parent.getItemAtPosition(idx).toString()
        }

        override fun onNothingSelected(parent: AdapterView<*>) {
            // 未选择时置空
            fileSystem = ""
        }
    }

    private val calculateListener = object: View.OnClickListener {
        override fun onClick(v: View) {
            try {
                // 获取用户输入值
                targetSize = getSizeInput().text.toString().toInt()
                // Runs only after the input parsed, so a valid entry is selected and can be typed
                // over directly.
                getSizeInput().selectAll()

                val resultFormat = getString(R.string.result)
                // When nothing has been selected yet, the elvis branch throws
                // NullPointerException. The generic catch below swallows it, so the click shows no
                // dialog.
                fileSystem?.let {
                    val allocatedSize = calcAllocatedSize(it, targetSize)
                    val message = String.format(resultFormat, allocatedSize)

                    DialogHelper.showDialog(
                        this@PartitionCalcActivity,
                        R.string.result_title,
                        message,
                        android.R.string.ok
                    )
                } ?: throw NullPointerException()

            } catch (e: NumberFormatException) {
                // 仅处理数值格式错误
                Snackbar.make(contextView, R.string.integer_error, Snackbar.LENGTH_LONG)
                    .setAction(R.string.action_dismiss, DismissClickListener)
                    .setAnchorView(R.id.cal)
                    .show()
            } catch (e: Exception) {
                // 空操作
            } finally {
                // 隐藏键盘
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // This sits in finally, so the keyboard is hidden after a result, after a format
                // error and after a swallowed exception alike.
                imm.hideSoftInputFromWindow(getSizeInput().windowToken, 0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Prefs.init(applicationContext)
        // The theme is applied before super.onCreate so it is in place before the activity's views
        // are created.
        ThemeHelper.applyTheme(this, true)
        super.onCreate(savedInstanceState)
        setTitle(R.string.title)

        // The first-launch flag is read before markInstalled and kept in a local, so the welcome
        // dialog further down still sees it.
        val firstLaunch = AppHelper.isFirstLaunch()
        if (firstLaunch) AppHelper.markInstalled()
        AppHelper.incrementLaunchCount()
        setContentView(R.layout.activity_main)
        if (!AppHelper.isEulaAccepted()) DialogHelper.showEula(this)
        // The welcome and rating dialogs are shown only when isFreeVersion returns false. The EULA
        // check above applies to both variants.
        if (!AppHelper.isFreeVersion(applicationContext)) {
            if (firstLaunch) DialogHelper.showWelcome(this)
            if (RatePrompt.Companion.shouldShowRate()) DialogHelper.showRateDialog(this)
        }

        // 绑定视图与监听器
        bindViews()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        ThemeHelper.applyToolbarTheme(this, toolbar)
        // Window.statusBarColor exists only from Lollipop on. The colour comes from the
        // colorPrimaryDark attribute of the theme applied above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val typedValue = TypedValue()
            theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true)
            window.statusBarColor = typedValue.data
        }

        setSupportActionBar(toolbar)
        // This must come after bindViews, because reading a lateinit view field before it is
        // assigned throws.
        calculateButton.setOnClickListener(calculateListener)
        fileSystemSpinner.setOnItemSelectedListener(fileSystemListener)

        // 加载文件系统选项
        val fileSysAdapter = ArrayAdapter.createFromResource(this, R.array.filesystem, android.R.layout.simple_spinner_item)
        fileSysAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        fileSystemSpinner.adapter = fileSysAdapter
    }

    // 绑定视图控件
    open fun bindViews() {
        // Overrides must assign all four lateinit view fields, because onCreate and the click
        // listener use each of them.
        contextView = findViewById(R.id.context_view)
        sizeInput = findViewById(R.id.tbxTargetSize)
        calculateButton = findViewById(R.id.cal)
        fileSystemSpinner = findViewById(R.id.spinner_System)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In the free variant the back key goes to closeOrDonate and the event is consumed.
            // Otherwise default back handling applies.
            if (AppHelper.isFreeVersion(applicationContext)) {
                AppHelper.closeOrDonate(this)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    object DismissClickListener : View.OnClickListener{
        /**
         * Empty on purpose: the only effect of the Snackbar action is the dismissal that Snackbar
         * performs itself.
         */
        override fun onClick(v: View) {}
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        when(item.itemId){
            R.id.dark -> { ThemeHelper.saveTheme("dark"); recreate();	}
            R.id.light -> { ThemeHelper.saveTheme("light"); recreate(); }
            R.id.auto_theme -> { ThemeHelper.saveTheme("default"); recreate(); }
            // Language changes reopen the activity through AppHelper with javaClass, so a subclass
            // reopens as itself. attachBaseContext then applies the saved language.
            R.id.auto_lang -> { LanguageHelper.saveLanguage("system"); AppHelper.openActivity(this, javaClass); }
            R.id.english -> { LanguageHelper.saveLanguage("en"); AppHelper.openActivity(this, javaClass); }
            R.id.s_chin -> { LanguageHelper.saveLanguage("zh_CN"); AppHelper.openActivity(this, javaClass); }
            R.id.t_chin -> { LanguageHelper.saveLanguage("zh_TW"); AppHelper.openActivity(this, javaClass); }
            R.id.donate -> DialogHelper.showDonatePrompt(this, false)
            R.id.eula -> DialogHelper.showEula(this)
            R.id.exit -> AppHelper.closeOrDonate(this)
            // 按对话框类型显示，其余参数取默认值
            R.id.credit -> DialogHelper.showDialog(this, 5)
            R.id.changelog -> DialogHelper.showDialog(this, 2)
            R.id.howtouse -> DialogHelper.showDialog(this, 3)
            R.id.about -> {
                // 用版本号和版本类型生成版本信息
                val versionInfo = String.format(
                    getString(R.string.version_code),
                    getString(R.string.version),
                    getString(R.string.version_type)
                )
                // The version text is built from the version_code format filled with the version
                // and version_type strings.
                DialogHelper.showInfoDialog(this, 0, versionInfo)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun attachBaseContext(newBase: Context?) {
        // newBase!! throws if the system passes null. The saved language is applied to the base
        // context before any resources are read.
        super.attachBaseContext(LanguageHelper.applySavedLanguage(newBase!!))
    }

    /**
     * Names are matched case-insensitively, and any other name returns 0. For ntfs with targetSize
     * 1: 1024 divided by 7.84423828125 is about 130.5, which rounds up to 131. Then 131 times
     * 7.84423828125 gives 1027.595…, which rounds up to 1028. For fat32 with targetSize 10: 10240
     * + 9*4 = 10276.
     */
    private fun calcAllocatedSize(fileSystem: String, targetSize: Int): Long {
        return when {
            fileSystem.equals("ntfs", ignoreCase = true) -> {
                // Multiplying by the Long 1024L keeps large inputs from overflowing Int before the
                // conversion to Double.
                val sizeMb = (targetSize * 1024L).toDouble()
                val roundedSize = ceil(sizeMb / 7.84423828125) * 7.84423828125
                // The product of a whole number and the step is usually fractional, so a second
                // ceil rounds it up to a whole Long.
                ceil(roundedSize).toLong()
            }
            fileSystem.equals("fat32", ignoreCase = true) -> {
                targetSize * 1024L + (targetSize - 1) * 4L
            }
            else -> 0
        }
    }

    /**
     * Private accessor used by the click listener, so subclasses cannot override it.
     */
    private fun getSizeInput(): EditText = sizeInput
}
