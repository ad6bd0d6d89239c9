package com.welverio.smartcampus.common.utils

import com.zhihu.matisse.engine.ImageEngine

/**
 * The image engine PictureSelector hands to Matisse.
 */
class Glide4Engine : ImageEngine
