package com.welverio.smartcampus.contacts.feature.usecase
