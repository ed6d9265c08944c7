#!/usr/bin/env bash
# Makes a machine ready for MAS: installs what it lacks, starts MariaDB, creates the databases.
set -euo pipefail
need=()
command -v mariadbd >/dev/null 2>&1 || [ -x /usr/sbin/mariadbd ] || need+=(mariadb-server)
command -v ffmpeg >/dev/null 2>&1 || need+=(ffmpeg)
command -v gm >/dev/null 2>&1 || need+=(graphicsmagick)
command -v python3 >/dev/null 2>&1 || need+=(python3)
command -v mvn >/dev/null 2>&1 || need+=(maven)
# the HTTP server that stubs/apache-home/bin/httpd runs (the binary and modules only: no service is started)
[ -x /usr/sbin/apache2 ] || need+=(apache2-bin)
# the RTMP server that stubs/red5-home/red5-trs.sh runs: nginx with its RTMP module (the package's own service stays off)
[ -f /usr/lib/nginx/modules/ngx_rtmp_module.so ] || need+=(nginx libnginx-mod-rtmp)
if [ ${#need[@]} -gt 0 ]; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -qq
    if [ ! -e /usr/sbin/policy-rc.d ]; then
        printf '#!/bin/sh\nexit 101\n' >/usr/sbin/policy-rc.d && chmod +x /usr/sbin/policy-rc.d
        trap 'rm -f /usr/sbin/policy-rc.d' EXIT
    fi
    apt-get install -y -qq "${need[@]}" >/dev/null
fi
if ! mariadb -uroot -e 'select 1' >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
    start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd -- --user=mysql
    for i in $(seq 1 60); do mariadb -uroot -e 'select 1' >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -uroot -e "CREATE DATABASE IF NOT EXISTS mas DEFAULT CHARACTER SET utf8; CREATE DATABASE IF NOT EXISTS mas_test DEFAULT CHARACTER SET utf8;"
