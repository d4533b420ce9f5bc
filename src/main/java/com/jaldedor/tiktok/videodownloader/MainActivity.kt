package com.jaldedor.tiktok.videodownloader

import androidx.appcompat.app.AppCompatActivity

/** The main screen that the splash screen opens. */
class MainActivity : AppCompatActivity()
