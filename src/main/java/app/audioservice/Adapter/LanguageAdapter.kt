package app.audioservice.Adapter

import android.content.Context
import android.widget.ArrayAdapter

import app.audioservice.R

/**
 * Shows each language name in a languages_item row, whose root is the TextView with id name.
 */
class LanguageAdapter(context: Context, languages: Array<String>) :
    ArrayAdapter<String>(context, R.layout.languages_item, R.id.name, languages)
