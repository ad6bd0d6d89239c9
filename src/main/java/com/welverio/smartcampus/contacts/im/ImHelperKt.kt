package com.welverio.smartcampus.contacts.im
