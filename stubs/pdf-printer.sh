#!/bin/sh
# The printer's stand-in: a CUPS-PDF virtual printer "PDF", set as the default printer, that turns
# each print job into a PDF file in /var/spool/cups-pdf/out. Runs as root, again without harm.
set -e
OUT=/var/spool/cups-pdf/out
if ! dpkg -s cups cups-bsd printer-driver-cups-pdf >/dev/null 2>&1; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q cups cups-bsd printer-driver-cups-pdf </dev/null
fi
sed -i "s|^#\?Out .*|Out $OUT|; s|^#\?AnonDirName .*|AnonDirName $OUT|" /etc/cups/cups-pdf.conf
lpstat -r | grep -q 'scheduler is running' || cupsd
timeout 30 sh -c "until lpstat -r | grep -q 'scheduler is running'; do sleep 1; done"
if ! lpstat -p PDF >/dev/null 2>&1; then
  lpadmin -p PDF -E -v cups-pdf:/ -P /usr/share/ppd/cups-pdf/CUPS-PDF_opt.ppd
  lpadmin -d PDF
fi
