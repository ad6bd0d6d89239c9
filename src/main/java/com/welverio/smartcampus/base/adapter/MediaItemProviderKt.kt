package com.welverio.smartcampus.base.adapter
