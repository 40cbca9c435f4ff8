package com.ixvatra.ljgiu.lw.entity

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/** The theme's list divider between the rows of a vertical list. */
class ListItemDecoration(context: Context) : DividerItemDecoration(context, VERTICAL)
