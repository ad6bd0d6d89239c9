package com.welverio.smartcampus.common.extensions
