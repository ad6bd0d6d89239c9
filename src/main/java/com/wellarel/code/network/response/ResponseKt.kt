package com.wellarel.code.network.response
